/*
 * Draws a row of size star cells for giving a score. The drawable id at index 0 of listImgs is the
 * unselected star and the one at index 1 is the selected star. Every holder created is kept in
 * listViewHolder, so one tap can restyle all created stars directly and then report a score from 1
 * to size to the listener.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;

import java.util.ArrayList;
import java.util.List;

public class ResultScriptGradeAdapter extends RecyclerView.Adapter<ResultScriptGradeAdapter.ScriptGradeViewHolder> {
    private Context context;

    private int size;

    private List<Integer> listImgs;

    private List<ScriptGradeViewHolder> listViewHolder = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    /**
     * listImgs must hold at least two drawable resource ids, because the click handler reads
     * indexes 0 and 1.
     */
    public ResultScriptGradeAdapter(List<Integer> listImgs, int size){
        this.listImgs = listImgs;
        this.size = size;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ScriptGradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_script_score, null);
        ScriptGradeViewHolder scriptGradeViewHolder = new ScriptGradeViewHolder(view);
        // Each new holder is recorded so that click handling can reach every star, not just the
        // one tapped.
        listViewHolder.add(scriptGradeViewHolder);
        return scriptGradeViewHolder;
    }

    @Override
    public void onBindViewHolder(ScriptGradeViewHolder holder, final int position) {
        // The listener captures the position at bind time. Because each position has its own view
        // type, a holder is rebound only at its own position.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With size 5, tapping the third star (position 2) gives positions 0 to 2 the
                // selected image and positions 3 and 4 the unselected one, and the listener
                // receives 3.
                for(int i=0; i<listViewHolder.size();i++){
                    if(listViewHolder.get(i).getAdapterPosition() <= position)
                        listViewHolder.get(i).star.setBackground(ContextCompat.getDrawable(context,listImgs.get(1)));
                    else
                        listViewHolder.get(i).star.setBackground(ContextCompat.getDrawable(context,listImgs.get(0)));
                }

                // onBindViewHolder sets no image, so this rebind keeps the backgrounds set above
                // and only reattaches click listeners.
                notifyDataSetChanged();
                if(itemClickListener != null)
                    itemClickListener.onItemClick(position + 1);
            }
        });

    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, which stops RecyclerView from moving a holder
        // between positions.
        return position;
    }

    /**
     * The score passed to onItemClick is the tapped position plus one, so it ranges from 1 to
     * size.
     */
    public interface OnItemClickListener{
        void onItemClick(int score);
    }

    class ScriptGradeViewHolder extends RecyclerView.ViewHolder{
        public int position;

        public ImageView star;
        public View rootView;

        public ScriptGradeViewHolder(View itemView) {
            super(itemView);
            star = itemView.findViewById(R.id.item_result_grade);
            rootView = itemView.findViewById(R.id.item_result_script_grade);

        }
    }
}

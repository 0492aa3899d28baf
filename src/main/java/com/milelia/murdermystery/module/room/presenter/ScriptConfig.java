package com.milelia.murdermystery.module.room.presenter;

import com.milelia.murdermystery.module.script.model.ScriptConfigData;
import com.milelia.murdermystery.module.script.model.ScriptPositionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the script settings list (the entries of ScriptPositionModel.data).
 */
public class ScriptConfig {

	private static ScriptConfig instance = null;
	public static ScriptConfig getInstance() {
		if (instance == null) {
			instance = new ScriptConfig();
		}
		return instance;
	}

	private List<ScriptConfigData> configDataList = new ArrayList<>();


	//获取剧本配置信息
	public void setScriptPosition(ScriptPositionModel model) {
		// Each call replaces the whole list. data must be non-empty, or get(0) throws.
		configDataList.clear();
		// The endpoint answers one list (the shape ScriptPositionModel and its other readers use).
		List<ScriptConfigData> oderList = new ArrayList<ScriptConfigData>(model.data);
		if (oderList != null && oderList.get(0) != null && oderList.get(0).options != null && !oderList.get(0).options.isEmpty() && oderList.get(0).options.get(0) != null) {
			// Pre-selects the first option of the first order.
			oderList.get(0).options.get(0).isChecked = true;
		}
		configDataList.addAll(oderList);
	}

	public List<ScriptConfigData> getScriptConfig() {
		return configDataList;
	}

	/**
	 * Only the first "play_way" node is searched. The result is "" when there is no such node or
	 * no option id matches.
	 */
	public String getPlayWay(int playWay) {
		List<ScriptConfigData> nodeList = configDataList;
		for (int i = 0; i < nodeList.size(); i++) {
			ScriptConfigData node = nodeList.get(i);
			if (node.name.equals("play_way")) {
				List<ScriptConfigData.OptionsBean> list = node.options;
				for (int j = 0; j < list.size(); j++) {
					ScriptConfigData.OptionsBean option = list.get(j);
					if (option.id.equals(String.valueOf(playWay))) {
						return option.text;
					}
				}
				break;
			}
		}
		return "";
	}
}

/*
 * Drives the author application form from the drawer. An ID number one digit short is rejected on
 * the phone with a toast and sends nothing. A full 18-digit number is posted once, and the server
 * stores the application with status 0. Reopening the page fetches the status again and shows the
 * submitted state instead of the form.
 */
package com.milelia.murdermystery.module.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.module.user.activity.AuthorCertificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ProfileArea;

/** Inspector Lin applies to become an author; the application waits for review. */
@RunWith(RobolectricTestRunner.class)
public class AuthorApplyTest {
    private final ProfileFlow flow = new ProfileFlow();

    @Test
    public void anApplicationWithAFullIdCardIsSentOnceAndThenUnderReview() {
        MainActivity main = flow.logIn("13800000001", "secret1");
        AuthorCertificationActivity page = flow.drawer(main, R.id.ll_author_apply, AuthorCertificationActivity.class);
        flow.awaitCalls("GET", "/api/user/applyAuthorStatus", 1);

        // The form fields below are typed only after this tap.
        flow.tapSlowly("id:rl_already_is_author");
        flow.device.type("id:et_script_name", "雾中灯塔");
        flow.device.type("id:et_phone_number", "13800000001");
        flow.device.type("id:et_truely_name", "林探");
        // Only 17 digits, one short of the 18-digit number typed later, so validation must fail.
        flow.device.type("id:et_id_card_number", "11010119900101123");
        flow.device.tap("id:btn_commit");
        flow.device.settle();
        assertEquals(page.getString(R.string.please_input_correct_id_card_number), ProfileFlow.lastToast());
        // No POST at all shows that the ID check runs before any request is built.
        assertEquals(0, flow.server.calls("POST", "/api/user/applyAuthor").size());

        flow.device.type("id:et_id_card_number", "110101199001011234");
        flow.device.tap("id:btn_commit");
        flow.awaitCalls("POST", "/api/user/applyAuthor", 1);
        assertEquals("110101199001011234", flow.server.calls("POST", "/api/user/applyAuthor").get(0).field("id_card"));
        // The server keeps the application under user 10001 with status 0, the value this page
        // shows as under review.
        assertEquals(Integer.valueOf(0), ProfileArea.of(flow.server.state()).applications.get("10001"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_your_already_commited_author_info).getVisibility());

        // Opened again, the page asks the server and shows the application under review.
        page.finish();
        AuthorCertificationActivity again = flow.drawer(main, R.id.ll_author_apply, AuthorCertificationActivity.class);
        // Request counts add up over the whole test, so the reopened page's status request is the
        // second one.
        flow.awaitCalls("GET", "/api/user/applyAuthorStatus", 2);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_your_already_commited_author_info).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_apply_layout).getVisibility());
    }
}

/*
 * Robolectric tests of the feedback form opened from the mine tab. A filled form must reach
 * BackendStub with its text, its contact and the app version, then close after a thank-you toast.
 * Empty fields are refused one at a time, body before contact, and nothing is sent.
 */
package com.fenrebex.easymemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenrebex.easymemory.activity.FeedbackActivity;
import com.fenrebex.easymemory.activity.MainActivity;
import com.fenrebex.easymemory.backend.BackendStub;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends RobolectricBase {

    @Test
    public void feedbackReachesTheServer() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rb_mine));
        click(main.findViewById(R.id.tv_feedback));
        FeedbackActivity feedback = startNext(main);
        type(feedback.getWindow().getDecorView(), R.id.et_body, "希望增加提醒声音");
        type(feedback.getWindow().getDecorView(), R.id.et_contact_information, "erin@mail.example");
        click(feedback.findViewById(R.id.btn_submit));
        waitUntil(feedback::isFinishing);

        assertEquals("感谢您的反馈", toast());
        List<JsonObject> received = BackendStub.feedbacks();
        // The newest received body is the last one in the list.
        JsonObject last = received.get(received.size() - 1);
        assertEquals("希望增加提醒声音", last.get("content").getAsString());
        assertEquals("erin@mail.example", last.get("contactInformation").getAsString());
        // The form also sends the app's version name.
        assertEquals("1.0.0", last.get("version").getAsString());
    }

    @Test
    public void bodyAndContactAreRequired() {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        // Counting first shows that the refused submits send nothing, whatever earlier tests sent.
        int before = BackendStub.feedbacks().size();
        click(feedback.findViewById(R.id.btn_submit));
        assertEquals("请输入反馈内容", toast());

        type(feedback.getWindow().getDecorView(), R.id.et_body, "好用");
        click(feedback.findViewById(R.id.btn_submit));
        assertEquals("请输入联系方式", toast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, BackendStub.feedbacks().size());
    }
}

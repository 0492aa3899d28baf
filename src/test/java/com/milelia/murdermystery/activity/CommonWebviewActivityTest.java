/*
 * Logs in through the Device, taps the Home tab's advert to reach CommonWebviewActivity, and
 * checks the URL its web view was asked to load. Each test then puts a picture at index 0 of
 * ll_container, holds the web view and counts the popups that follow. A QR code drawn with ZXing
 * yields one popup, whose option opens JoinQQGroupWebviewDetailActivity with the encoded text as
 * web_url. A flat-coloured picture yields no popup, and the page stays current. Native graphics
 * mode makes the bitmaps hold real pixels, and the qualifiers fix the screen size.
 */
package com.milelia.murdermystery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.fragment.HomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.AppFlow;
import standin.Device;

/**
 * An H5 page opened from the Home tab's advert, and the long press that reads a QR code off the
 * screen: a picture with a code offers to open what it says; one without offers nothing. (Under
 * Robolectric a web view draws no page, so the picture is put on the page's screen here.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommonWebviewActivityTest {
    private static final String GROUP_PAGE = "http://h5.example/qqgroup?k=MMQQ2026";
    /**
     * Each test instance gets its own Device from AppFlow.start, made when JUnit builds the
     * instance.
     */
    private final Device device = AppFlow.start();

    private CommonWebviewActivity openAdvertPage() {
        HomeTest.logIn(device);
        // Waits for the advert to appear after login; this wait's result is not asserted.
        device.waitFor(() -> device.findById("iv_advert") != null, HomeTest.WAIT_MS);
        device.tap("id:iv_advert");
        assertTrue(device.waitFor(() -> device.current() instanceof CommonWebviewActivity, HomeTest.WAIT_MS));
        CommonWebviewActivity page = (CommonWebviewActivity) device.current();
        WebView web = page.findViewById(R.id.webview);
        // The web view's shadow records the last URL loaded, which is how the advert's target is
        // checked.
        assertEquals("http://h5.example/qqgroup.html", shadowOf(web).getLastLoadedUrl());
        return page;
    }

    @Test
    public void aLongPressOnAQrCodeOpensWhatItSays() throws WriterException {
        CommonWebviewActivity page = openAdvertPage();
        // The code encodes GROUP_PAGE, the address that the long press must lead to.
        show(page, qrCode(GROUP_PAGE));

        device.hold("id:webview");
        device.settle();
        // Exactly one popup: the menu whose option is tapped next.
        assertEquals(1, device.popups().size());
        device.tap("text:识别二维码");

        assertTrue(device.waitFor(() -> device.current() instanceof JoinQQGroupWebviewDetailActivity, HomeTest.WAIT_MS));
        // The opened page receives the decoded text unchanged as its web_url extra.
        assertEquals(GROUP_PAGE, device.current().getIntent().getStringExtra("web_url"));
    }

    @Test
    public void aPictureWithoutACodeOffersNothing() {
        CommonWebviewActivity page = openAdvertPage();
        Bitmap plain = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // One uniform colour carries no code for the reader to find.
        plain.eraseColor(Color.rgb(46, 95, 168));
        show(page, plain);

        device.hold("id:webview");
        device.settle();

        assertEquals(0, device.popups().size());
        // The same instance is still current, so no other activity was started.
        assertTrue(device.current() == page);
    }

    /** Puts the picture at the top of the page's screen. */
    private void show(CommonWebviewActivity page, Bitmap picture) {
        ImageView image = new ImageView(page);
        image.setImageBitmap(picture);
        ((LinearLayout) page.findViewById(R.id.ll_container)).addView(image, 0,
                new LinearLayout.LayoutParams(picture.getWidth(), picture.getHeight()));
        // Gives the new view time to be laid out and drawn before the web view is held.
        device.settle(300, 3000);
    }

    private static Bitmap qrCode(String text) throws WriterException {
        // encode returns a 600 by 600 matrix in which true marks a dark module, scaled to that
        // size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 600, 600);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Copies the matrix pixel by pixel, true to black and false to white, giving full
                // contrast for the reader.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}

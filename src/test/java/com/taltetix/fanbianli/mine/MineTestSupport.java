package com.taltetix.fanbianli.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetix.fanbianli.AppTestSupport;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the mine tab's tests share: the profile that the app stores at launch, clicks inside a
 * fragment's view or a dialog, list rows, and an answer to a started picture picker.
 */
public abstract class MineTestSupport extends AppTestSupport {

    /** Clicks the view showing exactly this text in a dialog. */
    protected static void clickText(Dialog dialog, String text) {
        View v = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("\"" + text + "\" in the dialog", v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a dialog other than the one shown before. */
    protected static Dialog waitForDialog(Dialog before) {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Row i of a list, laid out first (the rows exist only once the list has been laid out). */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        assertNotNull("row " + i, holder);
        return holder.itemView;
    }

    /** A small picture written to the app's files, as a file Uri. */
    protected Uri picture(String name) throws IOException {
        return picture(name, 64, 48);
    }

    /** A picture of the given size written to the app's files, as a file Uri. */
    protected Uri picture(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, Color.RED.getRGB());
        File f = new File(app.getFilesDir(), name);
        ImageIO.write(image, "png", f);
        return Uri.fromFile(f);
    }

    /** Answers the picture picker that the activity started last with the given picture. */
    protected static void pick(Activity activity, Uri picture) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

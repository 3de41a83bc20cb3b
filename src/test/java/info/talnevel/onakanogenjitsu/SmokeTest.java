package info.talnevel.onakanogenjitsu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.pm.PackageInfo;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launches() throws Exception {
        PackageInfo pi = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("info.talnevel.onakanogenjitsu", android.content.pm.PackageManager.GET_SIGNATURES);
        System.out.println("SIG " + pi.signatures);
        if (pi.signatures == null || pi.signatures.length == 0) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("info.talnevel.onakanogenjitsu").signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(new byte[]{1,2,3})};
        }
        fontservice.FontServiceStandIn.start(System.getProperty("com.symerio.lib.android.baseUrl"), new java.io.File("src/main/assets/fonts/rounded-mplus-2p-medium.ttf"), "info.talnevel.onakanogenjitsu");
        DashBoardActivity a = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager vp = a.findViewById(R.id.top_viewpager);
        System.out.println("pages " + vp.getChildCount());
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        TextView t = (TextView) vp.getChildAt(0).findViewById(R.id.today_westval);
        System.out.println("val " + t.getText() + " tf " + t.getTypeface());
    }
}

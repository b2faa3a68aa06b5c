package sanity;
import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SanityTest {
  @Test public void res() {
    assertEquals("Keypad Lock Screen", RuntimeEnvironment.getApplication().getString(tool.keypad.locker.lockscreen.R.string.app_name));
    new androidx.appcompat.widget.AppCompatTextView(RuntimeEnvironment.getApplication());
  }
}

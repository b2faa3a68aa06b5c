package sanity;
import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class SanityTest {
  @Test public void res() {
    assertEquals("Keypad Lock Screen", RuntimeEnvironment.getApplication().getString(tool.keypad.locker.lockscreen.R.string.app_name));
    new androidx.appcompat.widget.AppCompatTextView(RuntimeEnvironment.getApplication());
  }
}

// Device stand-in: Robolectric's MediaDrm gives no device unique id, so this shadow gives this
// device one, derived from its build. Registered for the tests and the example in
// robolectric.properties.
package example;

import android.media.MediaDrm;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    @Implementation
    protected byte[] getPropertyByteArray(String propertyName) {
        if (MediaDrm.PROPERTY_DEVICE_UNIQUE_ID.equals(propertyName)) {
            return (Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }
}

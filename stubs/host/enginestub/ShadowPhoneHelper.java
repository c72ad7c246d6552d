/*
 * STAND-IN for the engine's native patcher behind PhoneHelper.patch: a Robolectric shadow
 * (registered in robolectric.properties) that applies a bsdiff patch with jbsdiff.
 * Answers 0 on success and 1 when any file is missing or the patch is no bsdiff patch.
 */
package enginestub;

import com.welnoria.fire.utils.PhoneHelper;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PhoneHelper.class)
public class ShadowPhoneHelper {

    @Implementation
    protected static int patch(String oldApkPath, String newApkPath, String patchPath) {
        try (OutputStream out = new FileOutputStream(newApkPath)) {
            Patch.patch(Files.readAllBytes(Paths.get(oldApkPath)), Files.readAllBytes(Paths.get(patchPath)), out);
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }
}

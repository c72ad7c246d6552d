/*
 * STAND-IN for the Cocos2d-x engine's native half, as far as MyPlatform calls it: a Robolectric
 * shadow of MyPlatform's natives (registered in robolectric.properties). The getters answer from
 * the role record below, which the host side may set; every call from Java into the engine is
 * kept in `calls`, e.g. "pfSetChannelId(1140)". Natives nothing calls keep Robolectric's default.
 */
package enginestub;

import com.welnoria.fire.MyPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MyPlatform.class)
public class ShadowMyPlatform {

    public static String playerName;
    public static String pid;
    public static int aid;
    public static int level;
    public static int vipLevel;
    public static int balance;
    public static int serverId;
    public static String serverName;
    public static String createTime;
    public static String patchFileName;

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    static {
        reset();
    }

    /** Back to the starting role, with no calls: each test starts with this. */
    public static void reset() {
        playerName = "player";
        pid = "10001";
        aid = 7;
        level = 1;
        vipLevel = 0;
        balance = 0;
        serverId = 1;
        serverName = "S1";
        createTime = "1700000000";
        patchFileName = "update.patch";
        calls.clear();
    }

    /** The calls the engine got under this name, oldest first. */
    public static List<String> calls(String name) {
        List<String> found = new ArrayList<>();
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(name + "(")) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    @Implementation
    protected static String pfGetPlayerName() {
        return playerName;
    }

    @Implementation
    protected static String pfGetPid() {
        return pid;
    }

    @Implementation
    protected static int pfGetAid() {
        return aid;
    }

    @Implementation
    protected static int pfGetLvl() {
        return level;
    }

    @Implementation
    protected static int pfGetVipLvl() {
        return vipLevel;
    }

    @Implementation
    protected static int pfGetBalance() {
        return balance;
    }

    @Implementation
    protected static int pfGetServerID() {
        return serverId;
    }

    @Implementation
    protected static String pfGetServerName() {
        return serverName;
    }

    @Implementation
    protected static String pfGetCreatTime() {
        return createTime;
    }

    @Implementation
    protected static String pfGetPatchFileName() {
        return patchFileName;
    }

    /**
     * Like each void native below, this only adds a line to calls; nothing else happens, so a test
     * sees the call only through that list.
     */
    @Implementation
    protected static void pfLoginRequest(String roleId, String vipLevel, String tag, int level) {
        record("pfLoginRequest", roleId, vipLevel, tag, level);
    }

    @Implementation
    protected static void pfSetChannelId(int channelId) {
        record("pfSetChannelId", channelId);
    }

    @Implementation
    protected static void pfSetHCChannelId(String channelCode) {
        record("pfSetHCChannelId", channelCode);
    }

    @Implementation
    protected static void pfSetPlatformId(int platformId) {
        record("pfSetPlatformId", platformId);
    }

    @Implementation
    protected static void pfSetExtWritePath(String extWritePath) {
        record("pfSetExtWritePath", extWritePath);
    }

    @Implementation
    protected static void pfSetPackageName(String packageName) {
        record("pfSetPackageName", packageName);
    }

    @Implementation
    protected static void pfVideoFinish() {
        record("pfVideoFinish");
    }

    @Implementation
    protected static void pfHandleMessageUnZipProgress(int progress) {
        record("pfHandleMessageUnZipProgress", progress);
    }

    @Implementation
    protected static void pfHandleMessageUnzipMapPathName(String pathName) {
        record("pfHandleMessageUnzipMapPathName", pathName);
    }

    @Implementation
    protected static void pfHandleMessageUnZipFinish(int result) {
        record("pfHandleMessageUnZipFinish", result);
    }

    @Implementation
    protected static void pfPostSound(String name, String path) {
        record("pfPostSound", name, path);
    }

    @Implementation
    protected static void pfNoticeVoicePlayOver(String name) {
        record("pfNoticeVoicePlayOver", name);
    }

    @Implementation
    protected static void pfSendVoiceFail() {
        record("pfSendVoiceFail");
    }

    @Implementation
    protected static void pfsetsound(boolean isRun) {
        record("pfsetsound", isRun);
    }

    @Implementation
    protected static void pfSendPicPath(String picPath) {
        record("pfSendPicPath", picPath);
    }
}

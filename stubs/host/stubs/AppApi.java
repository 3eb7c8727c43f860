// The stand-in server's app endpoints (see Server): picture upload (the file is served back at the url answered)
// and the newest version of an app, as released with release().
package stubs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppApi {

    /** A release as the app's UpdatedVersionDTO reads it. */
    static class Release {
        Integer version;
        String verName, remarks, isMust, url;
    }

    private final Map<String, Release> newest = new ConcurrentHashMap<>();
    private final Server server;

    AppApi(final Server server) {
        this.server = server;
        server.route("api/file/uploadImg.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                call.account();
                byte[] img = call.files.get("img");
                if (img == null || img.length == 0) {
                    throw new Server.Failure(Server.FAIL, "缺少图片");
                }
                String path = "upload/" + UUID.randomUUID().toString().replace("-", "") + ".png";
                server.serve(path, img);
                return server.root() + path;
            }
        });
        server.route("api/version/getNewestAppVersion.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                return newest.get(call.get("appId"));
            }
        });
    }

    /** Releases a version of an app: its package is served at the url the newest version answers. */
    public void release(String appId, int version, String verName, String remarks, String isMust, byte[] apk) {
        Release release = new Release();
        release.version = version;
        release.verName = verName;
        release.remarks = remarks;
        release.isMust = isMust;
        String path = "apk/" + appId + "-" + verName + ".apk";
        server.serve(path, apk);
        release.url = server.root() + path;
        newest.put(appId, release);
    }
}

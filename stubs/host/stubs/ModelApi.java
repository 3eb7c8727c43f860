// The stand-in server's custom-mode endpoints (see Server): each account's modes, listed, added or updated, deleted.
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ModelApi {

    /** A custom mode as the app's ModeEntity reads it: id, name, dataStr (the chosen modes, comma-separated). */
    static class Mode {
        String id, name, dataStr;
    }

    private int lastId;

    ModelApi(final Server server) {
        server.route("api/model/queryModel.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                return modes(call.account());
            }
        });
        server.route("api/model/addOrUpdateModel.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                List<Mode> modes = modes(call.account());
                Mode mode = null;
                String id = call.form.get("modeId");
                if (id == null) {
                    mode = new Mode();
                    mode.id = String.valueOf(++lastId);
                    modes.add(mode);
                } else {
                    for (Mode m : modes) {
                        if (m.id.equals(id)) {
                            mode = m;
                        }
                    }
                    if (mode == null) {
                        throw new Server.Failure(Server.NOTEXIST, "模式不存在");
                    }
                }
                mode.name = call.get("name");
                mode.dataStr = call.get("dataStr");
                return mode;
            }
        });
        server.route("api/model/deleteModel.v1", new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                List<Mode> modes = modes(call.account());
                List<String> ids = Arrays.asList(call.get("modelIds").split(","));
                for (Mode m : new ArrayList<>(modes)) {
                    if (ids.contains(m.id)) {
                        modes.remove(m);
                    }
                }
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Mode> modes(Server.Account account) {
        if (!account.store.containsKey("model")) {
            account.store.put("model", new ArrayList<Mode>());
        }
        return (List<Mode>) account.store.get("model");
    }
}

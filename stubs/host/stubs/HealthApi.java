// The stand-in server's health endpoints (see Server): each account's measurements, one list per kind
// (heart rate, ECG, blood pressure, water, temperature, steps), added or updated by the measuring screens, read back by
// the histories and the health tab's sync; water records are deleted from their history.
package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HealthApi {

    HealthApi(Server server) {
        records(server, "api/hr/addOrUpdateHr", "api/hr/queryHrWeekAndMonth.v1", "hr", "hrStr");
        records(server, "api/ecg/addOrUpdateEcg", "api/ecg/queryEcgWeekAndMonth.v1", "ecg", "ecgStr");
        records(server, "api/blood/addOrUpdateBlood", "api/blood/queryBlood", "blood", "bloodStr");
        records(server, "api/water/addOrUpdateWater", "api/water/queryWater", "water", "waterStr");
        records(server, "api/temp/addOrUpdateTemp", "api/temp//queryTemp", "temp", "temperatureStr");
        records(server, "api/step/addOrUpdateStep", "api/step/queryStep", "step", "stepStr");
        delete(server, "api/water/deleteWater", "water", "waterId");
    }

    /** An account's records of a kind, in the order added: each {id, dateTime, series}, named as the app's entity reads it. */
    @SuppressWarnings("unchecked")
    public static synchronized List<Map<String, String>> records(Server.Account account, String kind) {
        Object records = account.store.get("health/" + kind);
        if (records == null) {
            records = new ArrayList<Map<String, String>>();
            account.store.put("health/" + kind, records);
        }
        return (List<Map<String, String>>) records;
    }

    /** A kind's delete endpoint: removes the account's record whose id the form's idField names. */
    static void delete(Server server, String path, final String kind, final String idField) {
        server.route(path, new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                String id = call.get(idField);
                for (Map<String, String> r : records(call.account(), kind)) {
                    if (r.get("id").equals(id)) {
                        records(call.account(), kind).remove(r);
                        return null;
                    }
                }
                throw new Server.Failure(Server.NOTEXIST, "记录不存在");
            }
        });
    }

    /**
     * A kind's endpoints: add (when not null) takes dateTime and the series field, a new record or the one of "id"
     * updated, answered with it; query answers all the account's records of the kind, newest first.
     */
    static void records(Server server, String add, String query, final String kind, final String series) {
        if (add != null) {
            server.route(add, new Server.Route() {
                @Override
                public Object answer(Server.Call call) throws Server.Failure {
                    List<Map<String, String>> records = records(call.account(), kind);
                    String id = call.form.get("id");
                    Map<String, String> record = null;
                    for (Map<String, String> r : records) {
                        if (r.get("id").equals(id)) {
                            record = r;
                        }
                    }
                    if (id != null && record == null) {
                        throw new Server.Failure(Server.NOTEXIST, "记录不存在");
                    }
                    String dateTime = call.get("dateTime");
                    String values = call.get(series);
                    if (record == null) {
                        record = new LinkedHashMap<>();
                        record.put("id", UUID.randomUUID().toString().replace("-", ""));
                        records.add(record);
                    }
                    record.put("dateTime", dateTime);
                    record.put(series, values);
                    return record;
                }
            });
        }
        server.route(query, new Server.Route() {
            @Override
            public Object answer(Server.Call call) throws Server.Failure {
                List<Map<String, String>> newest = new ArrayList<>(records(call.account(), kind));
                Collections.sort(newest, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> a, Map<String, String> b) {
                        return b.get("dateTime").compareTo(a.get("dateTime"));
                    }
                });
                return newest;
            }
        });
    }
}

// Stand-in for the plant portal server (which cannot be had here): the in-memory store, seeded by
// seed.json, and the work each endpoint does on it.
package stubs.portal;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PortalStore {
    private final List<Map<String, Object>> users;
    private final List<Map<String, Object>> areas;
    private final List<Map<String, Object>> plants;
    private final Map<String, Object> pages;
    private final Map<String, Object> messages;
    // device_id -> alarms, newest first
    private final Map<String, List<Map<String, Object>>> alarms = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();

    PortalStore(Map<String, Object> seed) {
        users = list(seed.get("users"));
        areas = list(seed.get("areas"));
        plants = list(seed.get("plants"));
        pages = map(seed.get("pages"));
        messages = map(seed.get("alarm_messages"));
        for (Map<String, Object> a : list(seed.get("alarms"))) {
            addAlarm(str(a, "device_id"), str(a, "alarm_code"), str(a, "alarm_status"), str(a, "start_time"));
        }
        // A series: count alarms, one every every_hours, codes in turn, status 1, 2, 3 in turn.
        List<String> codes = new ArrayList<>(messages.keySet());
        for (Map<String, Object> r : list(seed.get("alarm_series"))) {
            Instant first = Instant.parse(str(r, "first"));
            for (int k = 0; k < num(r.get("count")); k++) {
                Instant t = first.plus(k * (long) num(r.get("every_hours")), ChronoUnit.HOURS);
                addAlarm(str(r, "device_id"), codes.get(k % codes.size()), String.valueOf(k % 3 + 1), t.toString());
            }
        }
        for (List<Map<String, Object>> l : alarms.values()) {
            l.sort((a, b) -> str(b, "start_time").compareTo(str(a, "start_time")));
        }
        for (Map<String, Object> p : plants) {
            p.put("readings", day(num(p.get("day_peak"))));
        }
    }

    /** The answer envelope for an API path, or null for an unknown path. */
    synchronized Map<String, Object> call(String path, Map<String, String> p, String host) {
        switch (path) {
            case "/v1/user/b_user_register": return register(p);
            case "/v1/user/account_validate": return validate(p);
            case "/v1/plant/list": return plantList(p, host);
            case "/v1/plant/areas": return areas(p);
            case "/v1/plant/add": return addPlant(p);
            case "/v1/plant/modify": return modifyPlant(p);
            case "/v1/plant/details": return details(p, host);
            case "/v1/plant/power/day": return powerDay(p);
            case "/v1/device/datalogger/list": return dataloggers(p);
            case "/v1/device/datalogger/add": return addDatalogger(p);
            case "/v1/device/datalogger/delete": return deleteDatalogger(p);
            case "/v1/device/datalogger/modify": return modifyDatalogger(p);
            case "/v1/device/inverter/alarm": return inverterAlarms(p);
            default: return null;
        }
    }

    /** Keeps a feedback message; false when its content is empty. */
    synchronized boolean feedback(Map<String, String> p) {
        if (empty(p.get("content"))) return false;
        feedback.add(p);
        return true;
    }

    /** The HTML of /pages/name, or null. */
    String page(String name) {
        Map<String, Object> pg = map(pages.get(name));
        if (pg.isEmpty()) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(pg, "title")
                + "</title></head><body><h1>" + str(pg, "title") + "</h1><p>" + str(pg, "body")
                + "</p></body></html>";
    }

    private Map<String, Object> register(Map<String, String> p) {
        String email = p.get("user_email");
        if (empty(email) || empty(p.get("user_password"))) return err(40001, "missing user_email or user_password");
        if (user(email) != null) return err(40003, "account already exists");
        long id = 0;
        for (Map<String, Object> u : users) id = Math.max(id, (long) num(u.get("c_user_id")));
        long type = p.containsKey("user_type") ? (long) num(p.get("user_type")) : 1;
        users.add(obj("c_user_id", ++id, "email", email.trim(), "password", p.get("user_password"), "user_type", type));
        return ok(obj("c_user_id", id));
    }

    private Map<String, Object> validate(Map<String, String> p) {
        Map<String, Object> u = user(p.get("user_email"));
        if (u == null || !str(u, "password").equals(p.get("user_password"))) {
            return err(40004, "wrong account or password");
        }
        long id = (long) num(u.get("c_user_id"));
        long type = (long) num(u.get("user_type"));
        int count = 0;
        for (Map<String, Object> pl : plants) {
            if (type == 2 || (long) num(pl.get("c_user_id")) == id) count++;
        }
        return ok(obj("c_user_id", id, "plant_count", count, "user_type", type));
    }

    private Map<String, Object> plantList(Map<String, String> p, String host) {
        String keyword = "";
        if (p.get("search_type") == null || "name".equals(p.get("search_type"))) {
            keyword = trim(p.get("search_keyword")).toLowerCase(Locale.ROOT);
        }
        Map<String, Object> filter;
        try {
            filter = map(Json.parse(trim(p.get("filter"))));
        } catch (IllegalArgumentException e) {
            filter = Collections.emptyMap();
        }
        String status = str(filter, "plant_status");
        String sn = str(filter, "inverter_sn");
        List<Object> hits = new ArrayList<>();
        for (Map<String, Object> pl : plants) {
            if (!str(pl, "name").toLowerCase(Locale.ROOT).contains(keyword)) continue;
            if (!status.isEmpty() && !status.equals(String.valueOf(status(pl)))) continue;
            if (!sn.isEmpty() && !hasInverterSn(pl, sn)) continue;
            hits.add(obj("plant_id", pl.get("plant_id"), "peak_power", num(pl.get("peak_power")),
                    "name", str(pl, "name"), "current_power", sum(pl, "power"),
                    "today_energy", sum(pl, "today_energy"), "total_energy", sum(pl, "total_energy"),
                    "income", sum(pl, "income"), "status", status(pl), "image_url", imageUrl(host),
                    "latitude", str(pl, "latitude"), "longitude", str(pl, "longitude"),
                    "currency", str(pl, "currency")));
        }
        return ok(obj("count", hits.size(), "plants", page(hits, p)));
    }

    private Map<String, Object> areas(Map<String, String> p) {
        String type = trim(p.get("type"));
        if (type.isEmpty()) return err(40001, "missing type");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : areas) {
            if (!type.equals(str(a, "type"))) continue;
            // Countries have no parent to match.
            if (!type.equals("1") && !str(a, "parent_id").equals(trim(p.get("parent_id")))) continue;
            out.add(obj("area_id", str(a, "area_id"), "area_name", str(a, "area_name")));
        }
        return ok(out);
    }

    private Map<String, Object> addPlant(Map<String, String> p) {
        if (empty(p.get("name"))) return err(40001, "missing name");
        long id = 0;
        for (Map<String, Object> pl : plants) id = Math.max(id, (long) num(pl.get("plant_id")));
        Map<String, Object> pl = obj("plant_id", ++id, "c_user_id", (long) num(p.get("c_user_id")),
                "peak_power", 0.0, "currency", "", "price", 0.0, "timezone", "UTC", "latitude", "",
                "longitude", "", "country_id", "", "province_id", "", "city_id", "", "address1", "",
                "address2", "", "temperature", "", "dataloggers", new ArrayList<Object>(),
                "readings", new ArrayList<Object>());
        apply(pl, p);
        plants.add(pl);
        return ok(obj("plant_id", id));
    }

    private Map<String, Object> modifyPlant(Map<String, String> p) {
        Map<String, Object> pl = plant(p);
        if (pl == null) return err(40005, "plant not found");
        if (p.containsKey("name") && empty(p.get("name"))) return err(40001, "missing name");
        apply(pl, p);
        return ok(obj());
    }

    private static void apply(Map<String, Object> pl, Map<String, String> p) {
        for (String k : new String[] {"name", "currency", "latitude", "longitude", "country_id", "province_id",
                "city_id", "temperature", "panel_brand", "b_user_id", "is_public", "use_dst", "number_format"}) {
            if (p.containsKey(k)) pl.put(k, trim(p.get(k)));
        }
        if (p.containsKey("peak_power")) pl.put("peak_power", num(p.get("peak_power")));
        if (p.containsKey("price")) pl.put("price", num(p.get("price")));
        if (p.containsKey("timezone_id")) pl.put("timezone", trim(p.get("timezone_id")));
        if (p.containsKey("address")) {
            pl.put("address1", trim(p.get("address")));
            pl.put("address2", "");
        }
    }

    private Map<String, Object> details(Map<String, String> p, String host) {
        Map<String, Object> pl = plant(p);
        if (pl == null) return err(40005, "plant not found");
        Map<String, Object> d = obj("plant_id", pl.get("plant_id"));
        for (String k : new String[] {"name", "country_id", "province_id", "city_id", "latitude", "longitude",
                "address1", "address2", "temperature", "peak_power", "price"}) {
            d.put(k, pl.get(k));
        }
        d.put("image_url", imageUrl(host));
        d.put("timezone", pl.get("timezone"));
        d.put("currency", pl.get("currency"));
        d.put("current_power", sum(pl, "power"));
        for (String k : new String[] {"today_energy", "total_energy", "income"}) d.put(k, sum(pl, k));
        d.put("status", status(pl));
        return ok(d);
    }

    private Map<String, Object> powerDay(Map<String, String> p) {
        Map<String, Object> pl = plant(p);
        if (pl == null) return err(40005, "plant not found");
        if (empty(p.get("date"))) return err(40001, "missing date");
        // The store keeps one day's curve per plant; it answers for whatever day is asked.
        return ok(obj("date", trim(p.get("date")), "readings", pl.get("readings")));
    }

    private Map<String, Object> dataloggers(Map<String, String> p) {
        Map<String, Object> pl = plant(p);
        if (pl == null) return err(40005, "plant not found");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> dl : list(pl.get("dataloggers"))) {
            List<Object> inverters = new ArrayList<>();
            for (Map<String, Object> inv : list(dl.get("inverters"))) inverters.add(new LinkedHashMap<>(inv));
            out.add(obj("sn", dl.get("sn"), "type", dl.get("type"), "inverters", inverters));
        }
        return ok(obj("count", out.size(), "dataloggers", page(out, p)));
    }

    private Map<String, Object> addDatalogger(Map<String, String> p) {
        Map<String, Object> pl = plant(p);
        if (pl == null) return err(40005, "plant not found");
        // sn may be a comma-separated list: each serial is added, none if one is refused
        String[] sns = trim(p.get("sn")).split(",");
        for (String sn : sns) {
            if (sn.trim().isEmpty()) return err(40001, "missing sn");
            if (datalogger(sn.trim()) != null) return err(40006, "datalogger already used");
        }
        for (String sn : sns) {
            list(pl.get("dataloggers")).add(obj("sn", sn.trim(), "type", "1", "inverters", new ArrayList<Object>()));
        }
        return ok(obj());
    }

    private Map<String, Object> deleteDatalogger(Map<String, String> p) {
        Map<String, Object> pl = plant(p);
        if (pl == null) return err(40005, "plant not found");
        String sn = trim(p.get("sn"));
        if (sn.isEmpty()) return err(40001, "missing sn");
        Map<String, Object> dl = datalogger(sn);
        if (dl == null || !list(pl.get("dataloggers")).remove(dl)) return err(40007, "datalogger not found");
        return ok(obj());
    }

    private Map<String, Object> modifyDatalogger(Map<String, String> p) {
        Map<String, Object> pl = plant(p);
        if (pl == null) return err(40005, "plant not found");
        String original = trim(p.get("original_sn"));
        String sn = trim(p.get("sn"));
        if (original.isEmpty() || sn.isEmpty()) return err(40001, "missing original_sn or sn");
        Map<String, Object> dl = datalogger(original);
        if (dl == null || !list(pl.get("dataloggers")).contains(dl)) return err(40007, "datalogger not found");
        if (!sn.equals(original) && datalogger(sn) != null) return err(40006, "datalogger already used");
        dl.put("sn", sn);
        return ok(obj());
    }

    private Map<String, Object> inverterAlarms(Map<String, String> p) {
        String id = trim(p.get("device_id"));
        boolean known = false;
        for (Map<String, Object> pl : plants) {
            for (Map<String, Object> inv : inverters(pl)) known |= id.equals(str(inv, "device_id"));
        }
        if (!known) return err(40008, "device not found");
        List<Map<String, Object>> all = alarms.containsKey(id) ? alarms.get(id)
                : Collections.<Map<String, Object>>emptyList();
        int l1 = 0;
        int l2 = 0;
        for (Map<String, Object> a : all) {
            if ("2".equals(a.get("alarm_status"))) l1++;
            if ("3".equals(a.get("alarm_status"))) l2++;
        }
        return ok(obj("l1_warn_count", l1, "l2_warn_count", l2, "count", all.size(), "alarms", page(all, p)));
    }

    private void addAlarm(String deviceId, String code, String status, String start) {
        if (!alarms.containsKey(deviceId)) alarms.put(deviceId, new ArrayList<Map<String, Object>>());
        alarms.get(deviceId).add(obj("alarm_code", code, "alarm_message", str(messages, code),
                "alarm_status", status, "start_time", start));
    }

    /** Readings every 30 minutes from 06:00 to 18:00, a sine arch up to peak kW. */
    private static List<Object> day(double peak) {
        List<Object> out = new ArrayList<>();
        if (peak <= 0) return out;
        for (int m = 6 * 60; m <= 18 * 60; m += 30) {
            out.add(obj("time", String.format(Locale.ROOT, "%02d:%02d", m / 60, m % 60),
                    "power", round(peak * Math.sin(Math.PI * (m - 360) / 720.0))));
        }
        return out;
    }

    private Map<String, Object> user(String email) {
        for (Map<String, Object> u : users) {
            if (str(u, "email").equalsIgnoreCase(trim(email))) return u;
        }
        return null;
    }

    private Map<String, Object> plant(Map<String, String> p) {
        String id = trim(p.get("plant_id"));
        for (Map<String, Object> pl : plants) {
            if (!id.isEmpty() && id.equals(str(pl, "plant_id"))) return pl;
        }
        return null;
    }

    private Map<String, Object> datalogger(String sn) {
        for (Map<String, Object> pl : plants) {
            for (Map<String, Object> dl : list(pl.get("dataloggers"))) {
                if (sn.equals(str(dl, "sn"))) return dl;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> inverters(Map<String, Object> pl) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> dl : list(pl.get("dataloggers"))) out.addAll(list(dl.get("inverters")));
        return out;
    }

    private static boolean hasInverterSn(Map<String, Object> pl, String sn) {
        for (Map<String, Object> inv : inverters(pl)) {
            if (str(inv, "device_sn").contains(sn)) return true;
        }
        return false;
    }

    private static double sum(Map<String, Object> pl, String key) {
        double s = 0;
        for (Map<String, Object> inv : inverters(pl)) s += num(inv.get(key));
        return round(s);
    }

    /** The worst inverter status: 1 normal, 2 warning, 3 fault; 1 without inverters. */
    private static int status(Map<String, Object> pl) {
        int s = 1;
        for (Map<String, Object> inv : inverters(pl)) s = Math.max(s, (int) num(inv.get("status")));
        return s;
    }

    private static String imageUrl(String host) {
        return "https://" + host + "/images/plant.png";
    }

    /** The page (from 1) of perpage items (20 by default) that the parameters ask for. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, (int) num(p.get("page")));
        int per = (int) num(p.get("perpage"));
        if (per < 1) per = 20;
        long from = Math.min((long) (page - 1) * per, all.size());
        return new ArrayList<>(all.subList((int) from, (int) Math.min(from + per, all.size())));
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = err(0, "");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> err(int code, String msg) {
        return obj("error_code", code, "error_msg", msg);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : Collections.<String, Object>emptyMap();
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString();
    }

    /** A number from a number or a text; 0 for anything else. */
    private static double num(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v == null) return 0;
        try {
            return Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double d) {
        return Math.round(d * 1000) / 1000.0;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static boolean empty(String s) {
        return trim(s).isEmpty();
    }
}

package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.notLoggedIn;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of schools (issue 17),
 * answered from the in-memory {@link Store}.
 */
final class SchoolRoutes implements Routes {

    /** How far "nearby" reaches, in metres. */
    private static final int NEARBY_METRES = 5000;

    private final StandInServer server;

    SchoolRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(StandInServer.Call c) {
        Store store = server.store();
        Store.User u = c.user;
        switch (c.path) {
            case "/school/filter/v53":
                return filter(c);
            case "/school/follows": {
                if (u == null) return notLoggedIn();
                List<Object> list = new ArrayList<Object>();
                synchronized (store) {
                    for (Integer id : u.schools) list.add(followed(store.schools.get(id)));
                }
                return page(list, c, 20);
            }
            case "/school/follow/submit":
            case "/school/unfollow/submit": {
                if (u == null) return notLoggedIn();
                Store.School s = store.schools.get((int) c.num("school_id", 0));
                if (s == null) return fail(104, "学校不存在");
                synchronized (store) {
                    if (c.path.startsWith("/school/follow")) u.schools.add(s.id);
                    else u.schools.remove(s.id);
                }
                return ok(obj("follows", store.schoolFollowers(s.id).size()));
            }
            default:
                return null;
        }
    }

    /** All schools, or those of one district, or those near "lat,lng" (area 0); level n: rated n or more. */
    private Object filter(StandInServer.Call c) {
        Store store = server.store();
        int area = (int) c.num("area_id", -1);
        int level = (int) c.num("level", 0);
        double[] here = null;
        if (area == 0 && c.get("location") != null && c.get("location").contains(",")) {
            String[] ll = c.get("location").split(",");
            here = new double[]{Double.parseDouble(ll[0]), Double.parseDouble(ll[1])};
        }
        final List<Object[]> found = new ArrayList<Object[]>();
        List<Object> areas = new ArrayList<Object>();
        areas.add(obj("id", 0, "name", "附近学校"));
        synchronized (store) {
            List<Integer> seen = new ArrayList<Integer>();
            for (Store.School s : store.schools.values()) {
                if (!seen.contains(s.areaId)) {
                    seen.add(s.areaId);
                    areas.add(obj("id", s.areaId, "name", s.area));
                }
                int distance = here == null ? 0 : (int) metres(here[0], here[1], s.lat, s.lng);
                if (area == 0 && (here == null || distance > NEARBY_METRES)) continue;
                if (area > 0 && s.areaId != area) continue;
                if (Float.parseFloat(s.level) < level) continue;
                found.add(new Object[]{distance, s});
            }
        }
        Collections.sort(found, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return (Integer) a[0] - (Integer) b[0];
            }
        });
        List<Object> list = new ArrayList<Object>();
        for (Object[] f : found) {
            Store.School s = (Store.School) f[1];
            list.add(obj("id", s.id, "name", s.name, "logo_url", server.baseUrl() + "/img/school" + s.id + ".png",
                    "float_level", Float.parseFloat(s.level), "level", Math.round(Float.parseFloat(s.level)),
                    "votes", 0, "followed", c.user != null && c.user.schools.contains(s.id), "distance", f[0],
                    "type", s.type));
        }
        List<Object> levels = new ArrayList<Object>();
        levels.add(obj("id", 0, "name", "全部评分"));
        for (int i = 5; i >= 3; i--) levels.add(obj("id", i, "name", i + "星及以上"));
        Map<String, Object> m = page(list, c, 20);
        Map<String, Object> meta = (Map<String, Object>) m.get("meta");
        meta.put("area_filters", areas);
        meta.put("level_filters", levels);
        return m;
    }

    /** A followed school as the target-school list reads it. */
    private Map<String, Object> followed(Store.School s) {
        return obj("id", s.id, "name", s.name, "background", server.baseUrl() + "/img/school" + s.id + ".png",
                "summary", s.area + " · 评分" + s.level, "follows", server.store().schoolFollowers(s.id).size(),
                "level", Float.parseFloat(s.level), "is_show_level", true);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}

/*
 * Part of the backend stand-in (see BackendServer): the routes of the AI tests, face scan and
 * analysis, skin report, 3D face and face-mix screens. The face and skin analyses are computed
 * from the uploaded image itself: the face is the bounding box of its skin-toned pixels (none when
 * they cover less than a tenth of the image), the face points are laid out in that box by the
 * usual facial proportions, and skin spots are the cells of the face darker than its average.
 */
package com.selledex.backend;

import static com.selledex.backend.BackendServer.ERR_INVALID;
import static com.selledex.backend.BackendServer.ERR_NOT_FOUND;
import static com.selledex.backend.BackendServer.fail;
import static com.selledex.backend.BackendServer.has;
import static com.selledex.backend.BackendServer.htmlPage;
import static com.selledex.backend.BackendServer.obj;
import static com.selledex.backend.BackendServer.page;
import static com.selledex.backend.BackendServer.str;
import static com.selledex.backend.BackendServer.toggle;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class FaceRoutes {
    private final BackendServer s;

    private FaceRoutes(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        FaceRoutes f = new FaceRoutes(s);
        s.routes.put("api/v1/one_image/create", f::createOneImage);
        s.routes.put("api/v1/one_image/points", r -> f.points(f.face(r.get("image_url"))));
        s.routes.put("api/v1/face/detected", r -> obj("detected", detect(f.image(r.get("img_url"))) != null));
        s.routes.put("api/v1/skin/analyse", f::analyseSkin);
        s.routes.put("api/v1/skin/tutorial_protocol", r -> obj("url", str(f.settings(), "skin_tutorial_url")));
        s.routes.put("api/v1/activity/list", r -> obj("data", page(s.list("face_activities"), r.getInt("page", 1), r.getInt("count", 20))));
        s.routes.put("api/v1/face/original/get", r -> f.model(s.viewer(r)));
        s.routes.put("api/v1/face/fitting", f::fitting);
        s.routes.put("api/v1/face/model/upload", f::submitModel);
        s.routes.put("api/v1/face/mix/result", f::mixResult);
        s.routes.put("api/v1/face/star/unlock", f::unlockStar);
        s.routes.put("api/v1/face/star/share_unlock", f::shareUnlock);
        s.routes.put("api/v1/user/share_invite_code", r -> obj("code", inviteCode(s.viewer(r))));
        s.routes.put("alpha/scan_tips", r -> {
            r.html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>Scan tips</title></head><body>"
                    + "<p>Take off your glasses, face the light and turn your head slowly from side to side.</p>"
                    + "<button onclick=\"gmclient.toScanFace('')\">Start the scan</button></body></html>\n";
            return null;
        });
        f.seedModels();
        s.routes.put("alpha/skin-report", f::skinReportPage);
        s.routes.put("alpha/question/1", r -> htmlPage(r, "Skin questionnaire",
                "How does your skin feel by midday: tight, comfortable or shiny? A few answers complete your skin report.",
                "<button onclick='gmclient.skinQuestionnaireSuccess()'>Done</button>"));
        s.routes.put("alpha/skin-handbook", r -> {
            r.html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>Skin handbook</title></head><body>"
                    + "<p>Clean, moisturise and protect from the sun every day.</p><canvas id='card' width='320' height='160'></canvas>"
                    + "<button onclick=\"gmclient.shareCheckSkinImgMethod(JSON.stringify({imageString: document.getElementById('card').toDataURL()}))\">Share</button>"
                    + "</body></html>\n";
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> settings() {
        return (Map<String, Object>) s.store.get("face_settings");
    }

    // ---------------------------------------------------------------- images

    /** The uploaded image a URL or upload key names, or null when there is none. */
    BufferedImage image(String url) {
        byte[] bytes = upload(key(url));
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    /** The bytes kept under an upload key by the Qiniu stand-in, or null. */
    byte[] upload(String key) {
        return s.qiniu.file(key);
    }

    /** The URL the app loads an upload from. */
    String url(String key) {
        return key.isEmpty() ? "" : s.qiniu.downloadUrl() + key;
    }

    /** An upload key stands as it is, or as the path of a URL (which is the key on a host). */
    static String key(String url) {
        return url.replaceAll("[?#].*$", "").replaceFirst("^[a-z]+://[^/]*/", "");
    }

    /** {left, top, right, bottom} of the skin-toned area, or null when it is too small to be a face. */
    public static int[] detect(BufferedImage img) {
        if (img == null) {
            return null;
        }
        int left = img.getWidth(), top = img.getHeight(), right = -1, bottom = -1, count = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if (skin(img.getRGB(x, y))) {
                    count++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return count * 10 < img.getWidth() * img.getHeight() ? null : new int[]{left, top, right + 1, bottom + 1};
    }

    static boolean skin(int rgb) {
        int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15 && r - g > 15;
    }

    // ---------------------------------------------------------------- face scan and analysis

    Object createOneImage(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> u = s.viewer(r);
        String key = key(r.get("face_url"));
        BufferedImage img = image(key);
        if (img == null) {
            throw fail(ERR_NOT_FOUND, "The image was not uploaded");
        }
        int[] rect = detect(img);
        Map<String, Object> face = obj("id", String.valueOf(7000 + s.list("faces").size() + 1), "user_id", u.get("id"), "url", key,
                "width", img.getWidth(), "height", img.getHeight(), "rect", rect == null ? null : toList(rect));
        s.list("faces").add(face);
        if (rect != null) {
            u.put("face_url", key);
            u.put("face_id", face.get("id"));
            Map<String, Object> fitting = null;
            for (Map<String, Object> f : s.list("fittings")) {
                fitting = u.get("id").equals(f.get("user_id")) ? f : fitting;
            }
            if (fitting != null) {  // the user's scan: the head model with the photo as its texture
                u.put("face_model", obj("fitting_id", fitting.get("id"), "modeling_obj_url", HEAD + ".obj",
                        "modeling_uv_url", key, "modeling_mini_mtl_url", HEAD + ".mtl"));
            }
        }
        return obj("face_id", face.get("id"), "face_url", key);
    }

    /** The face record of an image URL or key (the latest), detected now for an upload not yet recorded. */
    Map<String, Object> face(String url) throws BackendServer.ApiError {
        String key = key(url);
        Map<String, Object> found = null;
        for (Map<String, Object> f : s.list("faces")) {
            if (key.equals(f.get("url"))) {
                found = f;
            }
        }
        if (found == null) {
            BufferedImage img = image(key);
            if (img == null) {
                throw fail(ERR_NOT_FOUND, "The image was not uploaded");
            }
            int[] rect = detect(img);
            found = obj("url", key, "width", img.getWidth(), "height", img.getHeight(), "rect", rect == null ? null : toList(rect));
        }
        return found;
    }

    /** The FaceBean of a face record: its image URL and the one face found, or none. */
    Object points(Map<String, Object> face) {
        List<Object> faces = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<Object> rect = (List<Object>) face.get("rect");
        if (rect != null) {
            float l = ((Number) rect.get(0)).floatValue(), t = ((Number) rect.get(1)).floatValue();
            float w = ((Number) rect.get(2)).floatValue() - l, h = ((Number) rect.get(3)).floatValue() - t;
            faces.add(obj("rect", obj("left", (int) l, "top", (int) t, "right", (int) (l + w), "bottom", (int) (t + h)),
                    "analysis", analysis(l, t, w, h)));
        }
        return obj("url", url(str(face, "url")), "faces", faces);
    }

    /** Face shape, nose and mouth, brows and eyes, placed in the face box by the usual proportions. */
    static Map<String, Object> analysis(float l, float t, float w, float h) {
        P p = new P(l, t, w, h);
        float ratio = h / w;
        String shape = ratio > 1.45f ? "Long face" : ratio < 1.15f ? "Round face" : "Oval face";
        Map<String, Object> face = obj("conclusion", shape,
                "desc", String.format("Your face is %.2f times as long as it is wide.", ratio),
                "contour", obj("keypoints", p.pts(.05f, .55f, .2f, .85f, .5f, 1f, .8f, .85f, .95f, .55f),
                        "width_title", "Face width " + Math.round(w) + " px", "angle_title", "Jaw angle",
                        "angle", String.valueOf(Math.round(Math.toDegrees(Math.atan2(.3f * h, .15f * w))))),
                "santing", obj("keypoints", p.pts(.5f, .1f, .5f, .38f, .5f, .66f, .5f, 1f), "linepoints", p.pts(.5f, .38f, .9f, .3f),
                        "sup_title", "Three sections", "sub_title", "Forehead, nose and chin in balance"),
                "wuyan", obj("keypoints", p.pts(.05f, .4f, .22f, .4f, .39f, .4f, .61f, .4f, .78f, .4f, .95f, .4f), "linepoints", p.pts(.39f, .4f, .9f, .25f),
                        "sup_title", "Five eyes", "sub_title", "Eye spacing one eye wide"));
        Map<String, Object> noseMouth = obj("conclusion", w / h > .8f ? "Wide nose" : "Straight nose", "desc", "Nose and lips in proportion to the face.",
                "core_rect", p.box(.3f, .45f, .7f, .85f),
                "nose_keypoints", p.pts(.5f, .45f, .42f, .62f, .5f, .66f, .58f, .62f, .5f, .55f), "nose_linepoints", p.pts(.58f, .62f, .9f, .55f),
                "mouth_upper_keypoints", p.arc(.38f, .62f, .72f, -.03f), "mouth_upper_linepoints", p.pts(.62f, .73f, .9f, .7f),
                "mouth_lower_keypoints", p.arc(.38f, .62f, .77f, .03f), "mouth_lower_linepoints", p.pts(.55f, .78f, .9f, .82f),
                "nose_title", "Nose", "mouth_upper_title", "Upper lip", "mouth_lower_title", "Lower lip");
        Map<String, Object> browEye = obj("conclusion", "Almond eyes", "desc", "Brows and eyes evenly set.",
                "core_rect", p.box(.1f, .25f, .5f, .5f),
                "left_eyebrow_keypoints", p.pts(.12f, .32f, .2f, .29f, .28f, .28f, .36f, .29f, .44f, .31f), "left_eyebrow_linepoints", p.pts(.28f, .28f, .1f, .2f),
                "left_eye_keypoints", p.pts(.2f, .4f, .26f, .37f, .32f, .37f, .38f, .4f, .32f, .42f, .26f, .42f), "left_eye_linepoints", p.pts(.2f, .4f, .05f, .45f),
                "left_eyebrow_title", "Brow", "left_eye_sup_title", "Eye", "left_eye_sub_title", "Almond");
        return obj("face_analysis", face, "nose_mouth_analysis", noseMouth, "eyebrow_eye_analysis", browEye);
    }

    /** Points given as fractions of the face box. */
    static final class P {
        final float l, t, w, h;

        P(float l, float t, float w, float h) {
            this.l = l;
            this.t = t;
            this.w = w;
            this.h = h;
        }

        List<Object> pts(float... xy) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < xy.length; i += 2) {
                out.add(Arrays.asList(l + xy[i] * w, t + xy[i + 1] * h));
            }
            return out;
        }

        /** Twelve points along a lip from x0 to x1 at y, bent by the given fraction. */
        List<Object> arc(float x0, float x1, float y, float bend) {
            float[] xy = new float[24];
            for (int i = 0; i < 12; i++) {
                float f = i / 11f;
                xy[2 * i] = x0 + (x1 - x0) * f;
                xy[2 * i + 1] = y + bend * (float) Math.sin(Math.PI * f);
            }
            return pts(xy);
        }

        /**
         * The 68 points of the common face-landmark layout the skin report reads by index: jaw 0-16,
         * brows 17-26, nose 27-35, eyes 36-47 (each from its outer corner, over the top), mouth 48-67.
         */
        List<Object> landmarks68() {
            float[] xy = new float[136];
            int i = 0;
            for (int k = 0; k <= 16; k++, i += 2) {
                double a = Math.PI * k / 16;
                xy[i] = .5f - .45f * (float) Math.cos(a);
                xy[i + 1] = .35f + .65f * (float) Math.sin(a);
            }
            for (int k = 0; k < 10; k++, i += 2) {
                xy[i] = (k < 5 ? .15f : .58f) + (k % 5) * .0675f;
                xy[i + 1] = .3f;
            }
            for (int k = 0; k < 4; k++, i += 2) {
                xy[i] = .5f;
                xy[i + 1] = .38f + k * .08f;
            }
            for (int k = 0; k < 5; k++, i += 2) {
                xy[i] = .42f + k * .04f;
                xy[i + 1] = .68f;
            }
            i = ring(xy, i, .3f, .42f, .07f, .03f, 6);
            i = ring(xy, i, .7f, .42f, .07f, .03f, 6);
            i = ring(xy, i, .5f, .8f, .15f, .05f, 12);
            ring(xy, i, .5f, .8f, .1f, .025f, 8);
            return pts(xy);
        }

        private static int ring(float[] xy, int i, float cx, float cy, float rx, float ry, int n) {
            for (int k = 0; k < n; k++, i += 2) {
                double a = Math.PI + 2 * Math.PI * k / n;
                xy[i] = cx + rx * (float) Math.cos(a);
                xy[i + 1] = cy + ry * (float) Math.sin(a);
            }
            return i;
        }

        List<Object> box(float x0, float y0, float x1, float y1) {
            return Arrays.asList(Math.round(l + x0 * w), Math.round(t + y0 * h), Math.round(l + x1 * w), Math.round(t + y1 * h));
        }
    }

    static List<Object> toList(int[] a) {
        List<Object> out = new ArrayList<>();
        for (int v : a) {
            out.add(v);
        }
        return out;
    }

    // ---------------------------------------------------------------- skin

    Object analyseSkin(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> u = s.viewer(r);
        BufferedImage img = image(r.get("image_url"));
        if (img == null) {
            throw fail(ERR_NOT_FOUND, "The image was not uploaded");
        }
        int[] rect = detect(img);
        if (rect == null) {
            throw fail(ERR_INVALID, "No face was found on the photo");
        }
        P p = new P(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
        // Spots: cells of an 8x8 grid over the face whose brightness is under 85% of the face's.
        int n = 8;
        double[] cell = new double[n * n];
        double total = 0;
        for (int i = 0; i < n * n; i++) {
            int x0 = rect[0] + (i % n) * (rect[2] - rect[0]) / n, y0 = rect[1] + (i / n) * (rect[3] - rect[1]) / n;
            int x1 = rect[0] + (i % n + 1) * (rect[2] - rect[0]) / n, y1 = rect[1] + (i / n + 1) * (rect[3] - rect[1]) / n;
            double sum = 0;
            for (int y = y0; y < y1; y++) {
                for (int x = x0; x < x1; x++) {
                    int c = img.getRGB(x, y);
                    sum += (c >> 16 & 0xff) * .3 + (c >> 8 & 0xff) * .59 + (c & 0xff) * .11;
                }
            }
            cell[i] = sum / Math.max(1, (x1 - x0) * (y1 - y0));
            total += cell[i];
        }
        double mean = total / (n * n);
        List<Object> acne = new ArrayList<>();
        for (int i = 0; i < n * n; i++) {
            if (cell[i] < mean * .85) {
                int cx = rect[0] + (2 * (i % n) + 1) * (rect[2] - rect[0]) / (2 * n), cy = rect[1] + (2 * (i / n) + 1) * (rect[3] - rect[1]) / (2 * n);
                acne.add(obj("loct", Arrays.asList(cx, cy), "severity", cell[i] < mean * .6 ? 3 : cell[i] < mean * .75 ? 2 : 1));
            }
        }
        Map<String, Object> record = obj("skin_check_record_id", String.valueOf(7100 + s.list("skin_records").size() + 1),
                "user_id", u.get("id"), "beauty_url", url(key(r.get("image_url"))),
                "landmarks", p.landmarks68(), "acne", acne);
        s.list("skin_records").add(record);
        u.put("has_skin_texture", true);
        return record;
    }

    /** The viewer's latest skin report: its spots, or the way to take the first photo. */
    Object skinReportPage(BackendServer.Request r) {
        Map<String, Object> last = null;
        for (Map<String, Object> rec : s.list("skin_records")) {
            if (r.userId != null && r.userId.equals(rec.get("user_id"))) {
                last = rec;
            }
        }
        String body = last == null
                ? "<p>No skin report yet.</p><button onclick=\"gmclient.toScanSkin('')\">Take a skin photo</button>"
                : "<script>gmclient.skinSuccess()</script><p>" + BackendServer.maps(last.get("acne")).size() + " spots found.</p>"
                + "<button onclick='gmclient.skinHandbook()'>Skin handbook</button>";
        r.html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>Skin report</title></head><body>" + body + "</body></html>\n";
        return null;
    }

    // ---------------------------------------------------------------- 3D face and face-mix

    /** The user's model: the fitting it was made in (the app keeps it as its fitting id) and its files' URLs. */
    Object model(Map<String, Object> u) {
        @SuppressWarnings("unchecked")
        Map<String, Object> m = (Map<String, Object>) u.get("face_model");
        return m == null ? obj("face_id", u.get("face_id")) : obj("face_id", m.get("fitting_id"), "modeling_obj_url", url(key(str(m, "modeling_obj_url"))),
                "modeling_uv_url", url(key(str(m, "modeling_uv_url"))), "modeling_mini_mtl_url", url(key(str(m, "modeling_mini_mtl_url"))));
    }

    /** Upload key of the seeded head model (.obj, .mtl, .jpg), which a seeded user's model and a scan's model use. */
    static final String HEAD = "face/head";

    /**
     * Puts the seeded model files in the Qiniu stand-in's storage: the head (an ellipsoid mesh with
     * its material and a skin-toned texture) and, for each star, a mesh of the same vertices in its
     * own proportions, zipped as one OBJ file, and its texture. A star's upload keys are in the seed.
     */
    void seedModels() {
        s.qiniu.put(HEAD + ".obj", mesh(1f, 1.3f).getBytes(StandardCharsets.UTF_8));
        s.qiniu.put(HEAD + ".mtl", "newmtl face\nmap_Kd model.jpg\n".getBytes(StandardCharsets.UTF_8));
        s.qiniu.put(HEAD + ".jpg", texture(0xE0AC8C));
        for (Map<String, Object> star : s.list("stars")) {
            int n = Integer.parseInt(str(star, "id")) % 10;
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("model.obj"));
                out.write(mesh(0.8f + 0.1f * n, 1.5f - 0.1f * n).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            s.qiniu.put(str(star, "star_model_url"), zip.toByteArray());
            s.qiniu.put(str(star, "star_uv"), texture(0xD09070 + 0x101010 * n));
        }
    }

    /** An ellipsoid of the given width and height: 9 rings of 12 vertices, each with its texture coordinate. */
    static String mesh(float width, float height) {
        StringBuilder obj = new StringBuilder("mtllib model.mtl\nusemtl face\n");
        for (int i = 0; i <= 8; i++) {
            for (int j = 0; j < 12; j++) {
                double t = Math.PI * i / 8, p = 2 * Math.PI * j / 12;
                obj.append(String.format(Locale.ROOT, "v %.4f %.4f %.4f%nvt %.4f %.4f%n", width * Math.sin(t) * Math.cos(p),
                        height * Math.cos(t), 0.9 * Math.sin(t) * Math.sin(p), j / 12.0, 1 - i / 8.0));
            }
        }
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 12; j++) {
                int a = i * 12 + j + 1, b = i * 12 + (j + 1) % 12 + 1, c = a + 12, d = b + 12;
                obj.append(String.format("f %d/%d %d/%d %d/%d%nf %d/%d %d/%d %d/%d%n", a, a, c, c, b, b, b, b, c, c, d, d));
            }
        }
        return obj.toString();
    }

    /** A plain 64x64 JPEG in one colour. */
    static byte[] texture(int rgb) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    Object fitting(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> u = s.viewer(r);
        Map<String, Object> f = obj("id", String.valueOf(7200 + s.list("fittings").size() + 1), "user_id", u.get("id"),
                "tutorial_url", str(settings(), "scan_tutorial_url"));
        s.list("fittings").add(f);
        return obj("id", f.get("id"), "tutorial_url", f.get("tutorial_url"));
    }

    Map<String, Object> ownFitting(BackendServer.Request r, Map<String, Object> u) throws BackendServer.ApiError {
        Map<String, Object> f = s.find("fittings", r.get("fitting_id"));
        if (f == null || !u.get("id").equals(f.get("user_id"))) {
            throw fail(ERR_NOT_FOUND, "Please scan your face again");
        }
        return f;
    }

    Object submitModel(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> u = s.viewer(r);
        Map<String, Object> f = ownFitting(r, u);
        for (String k : new String[]{"modeling_obj_url", "modeling_mini_mtl_url", "modeling_uv_url"}) {
            if (r.get(k).isEmpty()) {
                throw fail(ERR_INVALID, "The model is incomplete");
            }
        }
        u.put("face_model", obj("fitting_id", f.get("id"), "modeling_obj_url", r.get("modeling_obj_url"),
                "modeling_mini_mtl_url", r.get("modeling_mini_mtl_url"), "modeling_uv_url", r.get("modeling_uv_url")));
        return "";
    }

    Object mixResult(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> u = r.get("user_id").isEmpty() ? s.viewer(r) : s.mustUser(r.get("user_id"));
        List<Object> male = new ArrayList<>(), female = new ArrayList<>();
        for (Map<String, Object> star : s.list("stars")) {
            Map<String, Object> out = obj("id", star.get("id"), "name", star.get("name"), "star_url", star.get("star_url"),
                    "star_model_url", url(str(star, "star_model_url")), "star_uv", url(str(star, "star_uv")),
                    "similar_score", String.valueOf(similarity(u, star)), "is_lock", !has(u, "unlocked_stars", str(star, "id")));
            ("1".equals(str(star, "gender")) ? male : female).add(out);
        }
        return obj("unlock_cnt", unlocks(u), "invite_content", "Invite a friend with code " + inviteCode(u) + " to unlock a star",
                "stars", obj("male", male, "female", female));
    }

    /** 60..99, from the user's face and the star, the same each time. */
    static int similarity(Map<String, Object> u, Map<String, Object> star) {
        return 60 + Math.abs((str(u, "face_id") + "/" + str(star, "id")).hashCode()) % 40;
    }

    static int unlocks(Map<String, Object> u) {
        Object n = u.get("star_unlocks");
        return n == null ? 1 : ((Number) n).intValue();
    }

    Object unlockStar(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> u = s.viewer(r);
        ownFitting(r, u);
        if (s.find("stars", r.get("star_id")) == null) {
            throw fail(ERR_NOT_FOUND, "This star doesn't exist");
        }
        if (!has(u, "unlocked_stars", r.get("star_id"))) {
            if (unlocks(u) <= 0) {
                throw fail(ERR_INVALID, "No unlocks left: share to get one");
            }
            u.put("star_unlocks", unlocks(u) - 1);
            toggle(u, "unlocked_stars", r.get("star_id"), true);
        }
        return obj();
    }

    Object shareUnlock(BackendServer.Request r) throws BackendServer.ApiError {
        Map<String, Object> u = s.viewer(r);
        ownFitting(r, u);
        u.put("star_unlocks", unlocks(u) + 1);
        Map<String, Object> share = s.shareData("face_mix/" + r.get("fitting_id") + "?invite_code=" + inviteCode(u),
                u.get("name") + "'s star face", "Which star do you look like?", url(str(u, "face_url")));
        share.put("isScreenshot", "2".equals(r.get("share_type")));
        return obj("share_data", share);
    }

    static String inviteCode(Map<String, Object> u) {
        return Integer.toString(Math.abs(("invite/" + u.get("id")).hashCode()) % 1_000_000 + 100_000, 36).toUpperCase();
    }
}

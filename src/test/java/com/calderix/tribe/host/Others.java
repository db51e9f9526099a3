package com.calderix.tribe.host;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.calderix.tribe.util.CodeUtils;

import org.json.JSONObject;

import stubserver.StubServer;

/**
 * The other users' phones: they act on the stub server through its endpoints (values encoded as the
 * app encodes them), as their own app would, while the test drives this phone's app.
 */
public final class Others {
    private Others() {
    }

    /** Posts to an endpoint; fails unless the answer's code is 0. */
    public static JSONObject post(String endpoint, String... keysAndValues) {
        JSONObject answer;
        try {
            StubServer.ensureStarted();
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append(i > 0 ? "&" : "").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(CodeUtils.encode(keysAndValues[i + 1]), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example:3513/2.2/" + endpoint + ".aspx")
                    .openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            answer = new JSONObject(read(c.getInputStream()));
        } catch (Exception e) {
            throw new AssertionError(endpoint, e);
        }
        if (answer.optInt("code") != 0) {
            throw new AssertionError(endpoint + ": " + answer.optString("msg"));
        }
        return answer;
    }

    /** A page the server serves (a link as the browser opens it), as text. */
    public static String page(String url) throws java.io.IOException {
        return read(new URL(url).openStream());
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        in.close();
        return b.toString("UTF-8");
    }

    /** Registers a user by mobile and SMS code with these profile fields as key, value; gives the profile. */
    public static JSONObject user(String mobile, String... profile) {
        post("sendVerificationcode", "Mobile", mobile);
        String id = post("UserRegister", "Mobile", mobile, "bindcode", StubServer.lastSmsCode(mobile))
                .optJSONObject("data").optString("ID");
        return post("PerfectUserInfo", join(new String[] { "userid", id }, profile)).optJSONObject("data");
    }

    /** A tribe of this owner (English, levels 1 and 2, Shanghai); more fields as key, value. */
    public static JSONObject tribe(String owner, String name, String... more) {
        String[] kv = { "userid", owner, "tribename", name, "mothertongue", "2", "saylevel", "1,2", "interest", "1",
                "country", "102" };
        return post("createTribe", join(kv, more)).optJSONObject("data");
    }

    private static String[] join(String[] first, String[] more) {
        String[] all = java.util.Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }
}

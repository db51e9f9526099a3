package com.calderix.tribe.ui.tribe;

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
final class Others {
    private Others() {
    }

    /** Posts to an endpoint; fails unless the answer's code is 0. */
    static JSONObject post(String endpoint, String... keysAndValues) {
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

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        in.close();
        return b.toString("UTF-8");
    }

    /** Registers a user by mobile and SMS code with this nickname; gives the user's ID. */
    static String user(String mobile, String nick) {
        post("sendVerificationcode", "Mobile", mobile);
        String id = post("UserRegister", "Mobile", mobile, "bindcode", StubServer.lastSmsCode(mobile))
                .optJSONObject("data").optString("ID");
        post("PerfectUserInfo", "userid", id, "nickname", nick);
        return id;
    }

    /** A tribe of this owner (English, levels 1 and 2, Shanghai); more fields as key, value. */
    static JSONObject tribe(String owner, String name, String... more) {
        String[] kv = { "userid", owner, "tribename", name, "mothertongue", "2", "saylevel", "1,2", "interest", "1",
                "country", "102" };
        String[] all = java.util.Arrays.copyOf(kv, kv.length + more.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        return post("createTribe", all).optJSONObject("data");
    }
}

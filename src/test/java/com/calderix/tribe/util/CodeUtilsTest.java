/*
 * Checks that CodeUtils.encode and CodeUtils.decode round-trip a JSON object, with a non-ASCII
 * message and a nested object, and that decoding text that was never JSON gives null instead of
 * throwing.
 */
package com.calderix.tribe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class CodeUtilsTest {

    @Test
    public void encodedJsonComesBackWhole() throws Exception {
        String json = "{\"code\":0,\"msg\":\"部落\",\"data\":{\"ID\":\"12\"}}";
        String sent = CodeUtils.encode(json);
        // A round trip alone would still pass if encode returned its input unchanged, so this
        // check catches that case.
        assertNotEquals(json, sent);
        JSONObject back = CodeUtils.decode(sent);
        assertEquals(0, back.getInt("code"));
        assertEquals("部落", back.getString("msg"));
        assertEquals("12", back.getJSONObject("data").getString("ID"));
    }

    @Test
    public void textThatIsNotJsonDecodesToNull() {
        assertNull(CodeUtils.decode(CodeUtils.encode("not json at all")));
    }
}

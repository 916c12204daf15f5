/*
 * Feeds SimpleBaseParser bodies in the shapes the service returns and checks how each maps onto
 * TaskResult: success, a failure with both messages, the invalid-token failure, and a body that is
 * not JSON.
 */
package com.aldarix.telebit.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aldarix.telebit.httputils.TaskResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The envelope rules every parser starts from.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleBaseParserTest {

    private final SimpleBaseParser parser = new SimpleBaseParser();

    @Test
    public void successKeepsTheBodyAsMessage() {
        String body = "{\"response\":\"success\",\"result\":[]}";
        TaskResult result = parser.parse(body);
        assertTrue(result.isSuccess());
        assertEquals(body, result.message);
    }

    @Test
    public void failCarriesDevMsgAndUserMsg() {
        TaskResult result = parser.parse("{\"response\":\"fail\",\"result\":[{\"devMsg\":\"Insufficient\",\"userMsg\":\"Insufficient balance\"}]}");
        assertFalse(result.isSuccess());
        // On failure, devMsg becomes the message and userMsg becomes the data, with code 0.
        assertEquals("Insufficient", result.message);
        assertEquals("Insufficient balance", result.getData());
        assertEquals(0, result.code);
    }

    @Test
    public void invalidTokenGivesCodeThree() {
        TaskResult result = parser.parse("{\"response\":\"fail\",\"result\":[{\"devMsg\":\"Invalid Token\",\"userMsg\":\"Please sign in again\"}]}");
        // The devMsg Invalid Token is what sets code 3; other failures keep code 0.
        assertEquals(3, result.code);
        assertFalse(result.isSuccess());
    }

    @Test
    public void badBodyFailsWithTheBodyAsMessage() {
        TaskResult result = parser.parse("<html>502</html>");
        assertFalse(result.isSuccess());
        assertEquals("<html>502</html>", result.message);
        // An empty body gives ERROR_MESSAGE instead of the body itself.
        assertEquals(SimpleBaseParser.ERROR_MESSAGE, parser.parse("").message);
    }
}

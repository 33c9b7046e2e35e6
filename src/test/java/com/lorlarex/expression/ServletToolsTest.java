/*
 * Unit tests for ServletTools that need no host. They cover HTTP requests against a local JDK
 * HttpServer, JSON lookups, macro parameters read from storage-format XHTML, and the response and
 * request helpers. Servlet requests and responses are java.lang.reflect.Proxy instances. The
 * response answers getWriter and returns null otherwise; the request answers getParameterMap and
 * returns the input stream for every other call.
 */
package com.lorlarex.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorlarex.expression.exceptions.NoDataException;
import com.lorlarex.expression.exceptions.NotAuthorizedException;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jsoup.Jsoup;
import org.junit.Test;

public class ServletToolsTest
{
    @Test
    public void sendRequestAnswersTheBodyOrTheErrorOfTheStatus() throws Exception
    {
        // Port 0 lets the system choose a free port. The handler answers with the status code
        // taken from the path and echoes the request body after it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            byte[] answer = ("answer " + status + " " + new String(request, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // a query asks for an answer without text
            boolean empty = null != exchange.getRequestURI().getQuery();
            // A length of -1 sends the headers with no body at all, which is how the "?empty" case
            // answers without text.
            exchange.sendResponseHeaders(status, empty ? -1 : answer.length);
            if (!empty)
                exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try
        {
            // A 200 answer is returned as the body text, showing the POST body reached the server
            // as sent.
            assertEquals("answer 200 {\"q\":1}", ServletTools.sendRequest("POST", url + "200", "{\"q\":1}", "token"));
            // A 400 answer raises NoDataException naming the code; the body text is not part of
            // the message.
            assertSends(url + "400", NoDataException.class, "No data returned with 400 error code");
            // 401 maps to NotAuthorizedException with the body appended to its message, or nothing
            // appended when the answer has no body.
            assertSends(url + "401", NotAuthorizedException.class,
                    "Current user is not authorized to access the specified resource. answer 401 ");
            assertSends(url + "401?empty", NotAuthorizedException.class,
                    "Current user is not authorized to access the specified resource. ");
            // Other error statuses raise a plain IOException carrying the code and the error text.
            assertSends(url + "500", IOException.class,
                    "Error response code 500 received with the following error text: answer 500 ");
        }
        finally
        {
            server.stop(0);
        }
    }

    /**
     * Compares the exact exception class rather than using instanceof, since NoDataException is
     * itself an IOException.
     */
    private static void assertSends(String url, Class<? extends Exception> type, String message) throws Exception
    {
        try
        {
            ServletTools.sendRequest("GET", url, null, null);
            fail();
        }
        catch (Exception e)
        {
            assertEquals(type, e.getClass());
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void jsonHelpersFindValuesInObjectsAndArrays() throws Exception
    {
        String items = "[{\"name\": \"Apples\", \"price\": 1.2}, {\"name\": \"Pears\", \"tag\": {\"t\": 1}}]";
        // Values are found in a single object or inside array items. A nested object comes back as
        // compact JSON, and a missing key gives an empty string.
        assertEquals("Pears", ServletTools.extractValueFromJsonString("{\"name\": \"Pears\"}", "name"));
        assertEquals("{\"t\":1}", ServletTools.extractValueFromJsonString(items, "tag"));
        assertEquals("", ServletTools.extractValueFromJsonString("{\"name\": 1}", "price"));
        // The element variant finds price in the first array item and returns it as a JsonElement.
        assertEquals("1.2", ServletTools.extractValueFromJsonStringAsJsonElement(items, "price").toString());
        assertEquals(2, ServletTools.extractJsonObjectArrayFromJsonString(items).length);
        // Given a member name, the array is taken from that member of the wrapping object.
        assertEquals(2, ServletTools.extractJsonObjectArrayFromJsonString("{\"items\": " + items + "}", "items").length);
        // Finds the array item whose name matches "pears" regardless of case and returns the whole
        // object.
        assertEquals("{\"t\":1}", ServletTools.extractJsonObjectFromJsonString(items, "name", "pears").get("tag").toString());
    }

    @Test
    public void macroParametersAreReadFromStorageXhtml()
    {
        HashMap<String, String> macroParams = new HashMap<String, String>();
        // The parameter name matches regardless of case ("Title" for "title"), and the value
        // arrives without its newlines and with entities decoded. The second call's parameter has
        // another name and leaves the map unchanged.
        ServletTools.checkForParam(Jsoup.parse("<ac:parameter ac:name=\"Title\">\nA &amp; &lt;b&gt;\n</ac:parameter>")
                .selectFirst("ac|parameter"), "title", macroParams);
        ServletTools.checkForParam(Jsoup.parse("<ac:parameter ac:name=\"other\">x</ac:parameter>")
                .selectFirst("ac|parameter"), "title", macroParams);
        assertEquals("{title=A & <b>}", macroParams.toString());
        // decodeText also turns &apos; and &quot; into their characters.
        assertEquals("it's \"x\"", ServletTools.decodeText("it&apos;s &quot;x&quot;"));
    }

    @Test
    public void responseHelpersWriteTheAnswer() throws Exception
    {
        // setOk writes the text unchanged. setError adds the prefix "Error in macro: ", or "Error:
        // " when a status code is given.
        assertEquals("text", respond(response -> ServletTools.setOk(response, "text")));
        assertEquals("Error in macro: bad", respond(response -> ServletTools.setError(response, "bad")));
        assertEquals("Error: bad", respond(response -> ServletTools.setError(response, 500, "bad")));
        // output_type "PREVIEW" picks the preview text and any other value picks the display text.
        // isInPreviewMode accepts lowercase "preview" too, so the match ignores case.
        assertEquals("preview", respond(response -> ServletTools.prepareResponseForUnshowableMacro(
                request("output_type", "PREVIEW"), response, "preview", "display")));
        assertEquals("display", respond(response -> ServletTools.prepareResponseForUnshowableMacro(
                request("output_type", "display"), response, "preview", "display")));
        assertTrue(ServletTools.isInPreviewMode(request("output_type", "preview")));
        assertFalse(ServletTools.isInPreviewMode(request("a", "b")));
        // The two body lines come back as one line, without the line breaks.
        assertEquals("line one line two", ServletTools.readDataFromRequest(request()));

        Map<String, String[]> params = new LinkedHashMap<String, String[]>();
        params.put("q", new String[]{"a b", "c&d"});
        params.put("n", new String[]{"1"});
        // Values are URL-encoded (space as '+', '&' as %26), and several values of one name are
        // joined with commas. Parameters keep the LinkedHashMap's order, and the last two
        // arguments do not appear in the URI.
        assertEquals("https://host/wiki/rest/api?q=a+b,c%26d&n=1",
                ServletTools.createUriWithoutJwt("GET", "https://host", "/wiki", "/rest/api", params, "sub", "ctx"));
        // Each entry is written as key=value followed by a comma, the last one included.
        assertEquals("q=1,", ServletTools.mapToStr(Map.of("q", "1")));
    }

    private interface ResponseUse
    {
        void use(HttpServletResponse response) throws Exception;
    }

    // what the helper writes to a response
    private static String respond(ResponseUse use) throws Exception
    {
        // The response proxy answers getWriter with a PrintWriter over a StringWriter and null for
        // every other method. The writer is flushed before its text is returned.
        StringWriter written = new StringWriter();
        PrintWriter writer = new PrintWriter(written);
        use.use((HttpServletResponse) Proxy.newProxyInstance(ServletToolsTest.class.getClassLoader(),
                new Class[]{HttpServletResponse.class}, (proxy, method, args) -> "getWriter".equals(method.getName()) ? writer : null));
        writer.flush();
        return written.toString();
    }

    // a request with the parameters (name, value pairs) and two lines of data
    private static HttpServletRequest request(String... params)
    {
        // Arguments come as name and value pairs, so an odd count would fail on params[i + 1].
        Map<String, String[]> parameterMap = new HashMap<String, String[]>();
        for (int i = 0; i < params.length; i += 2)
            parameterMap.put(params[i], new String[]{params[i + 1]});
        ByteArrayInputStream data = new ByteArrayInputStream("line one\n line two\n".getBytes(StandardCharsets.UTF_8));
        // A minimal ServletInputStream over the two lines: always ready, and finished once no
        // bytes remain.
        ServletInputStream input = new ServletInputStream()
        {
            public int read()
            {
                return data.read();
            }

            public boolean isFinished()
            {
                return 0 == data.available();
            }

            public boolean isReady()
            {
                return true;
            }

            public void setReadListener(ReadListener readListener)
            {
            }
        };
        // Every method other than getParameterMap answers with the same input stream.
        return (HttpServletRequest) Proxy.newProxyInstance(ServletToolsTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class},
                (proxy, method, args) -> "getParameterMap".equals(method.getName()) ? parameterMap : input);
    }
}

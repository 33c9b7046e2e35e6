package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.BeforeClass;

/**
 * Starts the stand-in host over stubs/example-home once for all tests, and sends requests to it as a
 * browser does.
 */
public abstract class HostTestBase
{
    protected static ConfluenceHost host;
    protected static int port;

    @BeforeClass
    public static void startHost() throws Exception
    {
        if (null == host)
        {
            host = new ConfluenceHost(new File("stubs/example-home"));
            port = host.start(0);
        }
    }

    /**
     * The servlet's answer for a formula on page 1001 (the page "DEMO:Sales"); params are more name,
     * value pairs. Values are URL-encoded twice, since the servlet decodes them once more.
     */
    protected static String calc(String body, String... params) throws IOException
    {
        return calcAs(null, body, params);
    }

    protected static String calcAs(String user, String body, String... params) throws IOException
    {
        StringBuilder query = new StringBuilder("pageId=1001&body=" + encode(encode(body)));
        for (int i = 0; i < params.length; i += 2)
            query.append('&').append(params[i]).append('=').append(encode(encode(params[i + 1])));
        return read(open("/plugins/servlet/lorlarex-math/calculate?" + query, user));
    }

    /**
     * A GET request of the user, signed in by HTTP Basic; null: anonymous.
     */
    protected static HttpURLConnection open(String path, String user) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        if (null != user)
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString((user + ":").getBytes(StandardCharsets.UTF_8)));
        return connection;
    }

    protected static String read(HttpURLConnection connection) throws IOException
    {
        try (InputStream stream = connection.getInputStream())
        {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String value)
    {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}

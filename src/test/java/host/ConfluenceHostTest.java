package host;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;

import org.junit.Test;

public class ConfluenceHostTest extends HostTestBase
{
    @Test
    public void servesTheServletAndTheRestResourceAtTheDescriptorsPaths() throws Exception
    {
        assertEquals("12.5", calc("SUM(B2:B4)"));

        HttpURLConnection connection = open("/rest/lorlarex-math/1.0/checkFuncAvailability", "alice");
        assertEquals("User permissions are checked", read(connection));
        assertEquals("true", connection.getHeaderField("PluginManagementIsAllowed"));
    }
}

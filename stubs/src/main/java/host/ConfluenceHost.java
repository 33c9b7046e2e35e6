// Stand-in for the Confluence host program: serves the plug-in's servlet and REST resource on 127.0.0.1
// over the data of a home folder. It does only the host's part; sign-in takes the HTTP Basic user name
// as it is, and the renderer hands a page's storage back as its view.
package host;

import com.atlassian.config.util.BootstrapUtils;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.AttachmentManager;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.plugins.rest.common.security.AuthenticationContext;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.user.User;
import com.lorlarex.confluence.math.LorlarexMathRestService;
import com.lorlarex.confluence.servlet.NumericalExpressionServlet;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.spi.container.servlet.ServletContainer;
import com.sun.jersey.spi.inject.SingletonTypeInjectableProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Principal;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Element;

/**
 * The home folder holds lorlarex-math.properties, users.properties (user name = its groups, comma
 * separated) and pages/ID/ with page.properties (space, title, viewers: empty for everyone), storage.html
 * and attachments/.
 */
public class ConfluenceHost
{
    public final File home;
    public final Map<String, User> users = new HashMap<String, User>();
    public final Map<String, List<String>> groups = new HashMap<String, List<String>>();
    public final Map<Long, HostPage> pages = new HashMap<Long, HostPage>();

    public final PageManager pageManager = new PageManager()
    {
        public AbstractPage getAbstractPage(long id)
        {
            return pages.get(id);
        }

        public Page getPage(String spaceKey, String title)
        {
            for (HostPage page : pages.values())
                if (page.spaceKey.equals(spaceKey) && page.getTitle().equals(title))
                    return page;
            return null;
        }
    };

    public final UserAccessor userAccessor = new UserAccessor()
    {
        public User getUser(String name)
        {
            return users.get(name);
        }

        public boolean hasMembership(String groupName, String userName)
        {
            return groups.containsKey(userName) && groups.get(userName).contains(groupName);
        }
    };

    // Permission.VIEW is the only permission asked for
    public final PermissionManager permissionManager = (user, permission, target) -> target instanceof HostPage
            && (((HostPage) target).viewers.isEmpty() || (null != user && ((HostPage) target).viewers.contains(user.getName())));

    public final AttachmentManager attachmentManager = new AttachmentManager()
    {
        public Attachment getAttachment(ContentEntityObject content, String fileName)
        {
            File file = new File(((HostPage) content).folder, "attachments/" + fileName);
            return file.isFile() ? new HostAttachment(file) : null;
        }

        public InputStream getAttachmentData(Attachment attachment)
        {
            try
            {
                return new FileInputStream(((HostAttachment) attachment).file);
            }
            catch (FileNotFoundException e)
            {
                return null;
            }
        }
    };

    public final XhtmlContent xhtmlContent = (storage, conversionContext) -> storage;

    public final PluginLicenseManager licenseManager = new PluginLicenseManager();

    public final Element descriptor;
    public final I18nResolver i18nResolver;
    private Server server;

    public ConfluenceHost(File home) throws Exception
    {
        this.home = home;
        Properties userGroups = load(new File(home, "users.properties"));
        for (String name : userGroups.stringPropertyNames())
        {
            users.put(name, () -> name);
            groups.put(name, Arrays.asList(userGroups.getProperty(name).trim().split("\\s*,\\s*")));
        }
        File[] pageFolders = new File(home, "pages").listFiles();
        for (File folder : null == pageFolders ? new File[0] : pageFolders)
            pages.put(Long.parseLong(folder.getName()), new HostPage(folder));
        BootstrapUtils.setBootstrapManager(() -> home.getAbsolutePath());

        try (InputStream stream = getClass().getResourceAsStream("/atlassian-plugin.xml"))
        {
            descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
        }
        ResourceBundle texts = ResourceBundle.getBundle(child(descriptor, "resource").getAttribute("location"));
        i18nResolver = key -> {
            try
            {
                return texts.getString(key);
            }
            catch (MissingResourceException e)
            {
                return key;
            }
        };
    }

    /**
     * Serves the servlet under /plugins/servlet and the REST resource under /rest at the paths of
     * atlassian-plugin.xml; port 0 takes a free one. Returns the port.
     */
    public int start(int port) throws Exception
    {
        server = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler();
        context.addFilter(new FilterHolder(signIn()), "/*", EnumSet.of(DispatcherType.REQUEST));

        NumericalExpressionServlet servlet = new NumericalExpressionServlet(xhtmlContent, i18nResolver, licenseManager,
                userAccessor, pageManager, permissionManager);
        context.addServlet(new ServletHolder(servlet),
                "/plugins/servlet" + child(child(descriptor, "servlet"), "url-pattern").getTextContent().trim());

        DefaultResourceConfig config = new DefaultResourceConfig();
        config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
        config.getSingletons().add(new LorlarexMathRestService(i18nResolver, userAccessor, xhtmlContent, i18nResolver,
                licenseManager, pageManager, permissionManager));
        AuthenticationContext authenticationContext = () -> {
            User user = AuthenticatedUserThreadLocal.getUser();
            return null == user ? null : (Principal) user::getName;
        };
        config.getSingletons().add(new SingletonTypeInjectableProvider<Context, AuthenticationContext>(
                AuthenticationContext.class, authenticationContext) {});
        Element rest = child(descriptor, "rest");
        context.addServlet(new ServletHolder(new ServletContainer(config)),
                "/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version") + "/*");

        server.setHandler(context);
        server.start();
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception
    {
        server.stop();
    }

    /**
     * The signed-in user of a request is the user named by its HTTP Basic header; none is anonymous.
     */
    private Filter signIn()
    {
        return new Filter()
        {
            public void init(FilterConfig filterConfig)
            {
            }

            public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
                    throws IOException, ServletException
            {
                String header = ((HttpServletRequest) request).getHeader("Authorization");
                String name = null == header || !header.startsWith("Basic ") ? "" : new String(
                        Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":")[0];
                AuthenticatedUserThreadLocal.set(users.get(name));
                try
                {
                    chain.doFilter(request, response);
                }
                finally
                {
                    AuthenticatedUserThreadLocal.set(null);
                }
            }

            public void destroy()
            {
            }
        };
    }

    private static Element child(Element parent, String name)
    {
        return (Element) parent.getElementsByTagName(name).item(0);
    }

    private static Properties load(File file) throws IOException
    {
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8))
        {
            properties.load(reader);
        }
        return properties;
    }

    public static class HostPage extends Page
    {
        public final File folder;
        public final String spaceKey;
        public final List<String> viewers;

        HostPage(File folder) throws IOException
        {
            this(folder, load(new File(folder, "page.properties")));
        }

        private HostPage(File folder, Properties properties) throws IOException
        {
            super(properties.getProperty("title"), Files.readString(new File(folder, "storage.html").toPath()));
            this.folder = folder;
            this.spaceKey = properties.getProperty("space");
            String viewerNames = properties.getProperty("viewers", "").trim();
            this.viewers = viewerNames.isEmpty() ? List.of() : Arrays.asList(viewerNames.split("\\s*,\\s*"));
        }
    }

    static class HostAttachment extends Attachment
    {
        final File file;

        HostAttachment(File file)
        {
            super(file.length());
            this.file = file;
        }
    }

    /**
     * Arguments: the home folder (stubs/example-home) and the port (8090).
     */
    public static void main(String[] args) throws Exception
    {
        ConfluenceHost host = new ConfluenceHost(new File(args.length > 0 ? args[0] : "stubs/example-home"));
        int port = host.start(args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("Confluence stand-in serving the plug-in on http://127.0.0.1:" + port);
        host.server.join();
    }
}

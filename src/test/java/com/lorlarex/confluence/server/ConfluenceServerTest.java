/*
 * Tests the server-side pieces the formula engine uses: the attachment provider, the cached query
 * executor and the macro text resolver. The attachment tests sign a user in through
 * AuthenticatedUserThreadLocal and read page attachments from host files. They check the
 * permission refusal, closing of the data stream, the empty answer for a missing file and a size
 * limit. The after-method signs out so no user carries into the next test. The query test wraps a
 * stub that records every call, so the recorded list shows which calls the cache answered itself.
 */
package com.lorlarex.confluence.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.atlassian.config.util.BootstrapUtils;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.AttachmentManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.lorlarex.expression.MathServletTextResolver;
import com.lorlarex.expression.QueryExecutor;
import com.lorlarex.expression.exceptions.ExpressionCalculationException;

import host.ConfluenceHost;
import host.HostTestBase;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ConfluenceServerTest extends HostTestBase
{
    @After
    public void signOut()
    {
        AuthenticatedUserThreadLocal.set(null);
    }

    /**
     * Builds the provider on the given host, so a test can use a host with its own files instead
     * of the shared one.
     */
    private static ConfluenceServerAttachmentProvider attachments(ConfluenceHost host)
    {
        return new ConfluenceServerAttachmentProvider(host.pageManager, host.permissionManager, host.attachmentManager,
                new MathServletTextResolver());
    }

    @Test
    public void attachmentDataIsReadForThePagesViewers() throws Exception
    {
        // bob may view DEMO:Sales but not HR:Salaries, as the assertions below require.
        AuthenticatedUserThreadLocal.set(host.userAccessor.getUser("bob"));
        // the host's attachments, noting whether the provider closes the stream it is given
        boolean[] closed = {false};
        // Delegates to the host's attachment manager but wraps each data stream, so the test can
        // see whether the provider closes it after reading.
        AttachmentManager attachmentManager = new AttachmentManager()
        {
            public Attachment getAttachment(ContentEntityObject content, String fileName)
            {
                return host.attachmentManager.getAttachment(content, fileName);
            }

            public InputStream getAttachmentData(Attachment attachment)
            {
                return new FilterInputStream(host.attachmentManager.getAttachmentData(attachment))
                {
                    public void close() throws IOException
                    {
                        // Set through an array because an anonymous class may only read captured
                        // locals, not assign them.
                        closed[0] = true;
                        super.close();
                    }
                };
            }
        };
        // The expected text is the raw prices.json on disk with surrounding whitespace trimmed.
        assertEquals(new String(Files.readAllBytes(new File(host.home, "pages/1001/attachments/prices.json").toPath())).trim(),
                new ConfluenceServerAttachmentProvider(host.pageManager, host.permissionManager, attachmentManager,
                        new MathServletTextResolver()).getAttachmentData("DEMO", "Sales", "prices.json"));
        assertTrue(closed[0]);
        // A missing attachment yields an empty string, not an exception.
        assertEquals("", attachments(host).getAttachmentData("DEMO", "Sales", "missing.json"));
        try
        {
            // A page bob may not view raises ExpressionCalculationException naming the user and
            // the page title.
            attachments(host).getAttachmentData("HR", "Salaries", "any.json");
            fail();
        }
        catch (ExpressionCalculationException e)
        {
            assertEquals("The user 'bob' may not view the page 'Salaries'.", e.getMessage());
        }
    }

    @Test
    public void anAttachmentOver100000BytesIsRefused() throws Exception
    {
        // Builds a minimal home: one user, page 7 titled Big in space S with empty content, and an
        // attachment of 100001 bytes, one byte past 100000.
        File home = Files.createTempDirectory("home").toFile();
        File page = new File(home, "pages/7");
        new File(page, "attachments").mkdirs();
        Files.writeString(new File(home, "users.properties").toPath(), "bob=\n");
        Files.writeString(new File(page, "page.properties").toPath(), "space=S\ntitle=Big\n");
        Files.writeString(new File(page, "storage.html").toPath(), "");
        Files.write(new File(page, "attachments/big.json").toPath(), new byte[100001]);
        ConfluenceHost bigHost = new ConfluenceHost(home);
        // The bootstrap home stays the shared host's home; only the provider works on bigHost.
        BootstrapUtils.setBootstrapManager(() -> host.home.getAbsolutePath());
        AuthenticatedUserThreadLocal.set(bigHost.userAccessor.getUser("bob"));
        try
        {
            attachments(bigHost).getAttachmentData("S", "Big", "big.json");
            fail();
        }
        catch (ExpressionCalculationException e)
        {
            assertEquals("Unable to retrieve the exact file size data for the attachment with name 'big.json' on the page 'Big'.",
                    e.getMessage());
        }
    }

    @Test
    public void queryAnswersAreKeptPerUserAndArguments() throws Exception
    {
        // Each stub method records its call. getNumberOfResults returns the number of calls so
        // far, so a cached answer shows up as a repeated number.
        List<String> calls = new ArrayList<String>();
        ConfluenceServerCachedQueryExecutor executor = new ConfluenceServerCachedQueryExecutor(new QueryExecutor()
        {
            public long getNumberOfResults(String jqlRequest, String appLinkName)
            {
                calls.add(jqlRequest);
                return calls.size();
            }

            public Object[] getResultFieldValues(String jqlRequest, String fieldName, Object valueIfNull, String appLinkName, boolean byFieldId)
            {
                calls.add(fieldName);
                return new Object[]{fieldName};
            }

            public Object[] getResultsByQuery(String query, String appLinkName, long startAt, long maxResults)
            {
                calls.add(query + startAt);
                return new Object[]{query};
            }
        });
        // The identical second query is answered from the cache: still 1, and nothing new is
        // recorded.
        assertEquals(1, executor.getNumberOfResults("q", "jira"));
        assertEquals(1, executor.getNumberOfResults("q", "jira"));
        assertEquals(2, executor.getNumberOfResults("r", "jira"));
        AuthenticatedUserThreadLocal.set(host.userAccessor.getUser("alice"));
        // The same query for alice is a separate entry, so the stub runs again and returns 3.
        assertEquals(3, executor.getNumberOfResults("q", "jira"));
        // an anonymous query whose text runs on as alice's name and query do is not alice's
        AuthenticatedUserThreadLocal.set(null);
        assertEquals(4, executor.getNumberOfResults("aliceq", "jira"));
        AuthenticatedUserThreadLocal.set(host.userAccessor.getUser("alice"));
        // Field values are cached with their arguments: the repeat adds nothing, so "f" is
        // recorded once.
        executor.getResultFieldValues("q", "f", null, "jira", true);
        executor.getResultFieldValues("q", "f", null, "jira", true);
        // startAt is part of the paged query's key: pages 0 and 10 are separate calls, and the
        // repeated page 10 comes from the cache.
        executor.getResultsByQuery("q", "jira", 0, 10);
        executor.getResultsByQuery("q", "jira", 10, 10);
        executor.getResultsByQuery("q", "jira", 10, 10);
        // Seven calls recorded in all, so the next counting call that reaches the stub returns 8.
        assertEquals("[q, r, q, aliceq, f, q0, q10]", calls.toString());

        // A negative timeout makes alice's cached "q" count as expired, so the stub runs and
        // returns 8. The field is static and shared, so finally sets it back to 10 for other
        // tests.
        ConfluenceServerCachedQueryExecutor.CACHING_TIMEOUT_IN_SECONDS = -1;
        try
        {
            assertEquals(8, executor.getNumberOfResults("q", "jira"));
        }
        finally
        {
            ConfluenceServerCachedQueryExecutor.CACHING_TIMEOUT_IN_SECONDS = 10;
        }
    }

    @Test
    public void textsComeFromTheHostsI18nResolver()
    {
        // The resolver returns the host's pattern as stored, with the %s placeholder left
        // unfilled.
        assertEquals("The plug-in license is not valid: %s", new ConfluenceServerMacroTextResolver(host.i18nResolver)
                .getText("com.lorlarex.confluence.math.numerical-expression.licensing.invalid-license"));
    }
}

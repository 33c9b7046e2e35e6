package com.lorlarex.confluence.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.atlassian.config.util.BootstrapUtils;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;

import host.HostTestBase;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class LorlarexMathRestServiceTest extends HostTestBase
{
    @After
    public void backToTheExampleHome()
    {
        // Points the bootstrap home back at the host's home, undoing any temporary settings
        // directory.
        BootstrapUtils.setBootstrapManager(() -> host.home.getAbsolutePath());
        AuthenticatedUserThreadLocal.set(null);
    }

    // the permission answer of the REST resource for the user
    private static String check(String user) throws Exception
    {
        // The answer joins the PluginManagementIsAllowed response header and the body as "true:
        // ..." or "false: ...", so one string checks both.
        HttpURLConnection connection = open("/rest/lorlarex-math/1.0/checkFuncAvailability", user);
        return connection.getHeaderField("PluginManagementIsAllowed") + ": " + read(connection);
    }

    /**
     * Writes the given properties into lorlarex-math.properties in a new temporary home and makes
     * it the bootstrap home. The settings then apply until the after-method restores the host's
     * home.
     */
    private static void settings(String properties) throws Exception
    {
        File home = Files.createTempDirectory("home").toFile();
        Files.writeString(new File(home, "lorlarex-math.properties").toPath(), properties);
        BootstrapUtils.setBootstrapManager(() -> home.getAbsolutePath());
    }

    @Test
    public void thePermissionAnswerFollowsTheSettings() throws Exception
    {
        // With the host's own settings admin and alice pass, while bob, no user and an unknown
        // user all get the default refusal text.
        assertEquals("true: User permissions are checked", check("admin"));
        assertEquals("true: User permissions are checked", check("alice"));
        assertEquals("false: You are not allowed to use the numerical expression macro.", check("bob"));
        assertEquals("false: You are not allowed to use the numerical expression macro.", check(null));
        assertEquals("false: You are not allowed to use the numerical expression macro.", check("nobody"));

        // "Bob" in TrustedUsers admits bob, so names match regardless of case and the spaces after
        // commas are ignored. The math-editors group now refuses alice, the refusal text comes
        // back trimmed, and admin still passes.
        settings("PermissionCheckEnabled=TRUE\nTrustedUsers=Bob, carl\nNotTrustedGroups=math-editors\nAlertUnauthorizedMacroUse= Ask the admin. \n");
        assertEquals("true: User permissions are checked", check("bob"));
        assertEquals("false: Ask the admin.", check("alice"));
        assertEquals("true: User permissions are checked", check("admin"));

        // With the check switched off even a request without a user passes, and the answer text
        // changes to say so.
        settings("PermissionCheckEnabled=false\n");
        assertEquals("true: User permissions are NOT checked", check(null));
    }

    @Test
    public void mayEditMacroChecksTheSignedInUser()
    {
        AuthenticatedUserThreadLocal.set(host.userAccessor.getUser("alice"));
        // mayEditMacro reads the user from AuthenticatedUserThreadLocal: alice may edit, bob may
        // not, and no signed-in user means no.
        assertTrue(LorlarexMathRestService.mayEditMacro(host.userAccessor));
        AuthenticatedUserThreadLocal.set(host.userAccessor.getUser("bob"));
        assertFalse(LorlarexMathRestService.mayEditMacro(host.userAccessor));
        AuthenticatedUserThreadLocal.set(null);
        assertFalse(LorlarexMathRestService.mayEditMacro(host.userAccessor));
    }

    @Test
    public void validateLicenseRefusesWithoutALicense()
    {
        LorlarexMathRestService service = new LorlarexMathRestService(host.i18nResolver, host.userAccessor,
                host.xhtmlContent, host.i18nResolver, host.licenseManager, host.pageManager, host.permissionManager)
        {
            // Even with exemptDeveloperLicense answering true, validateLicense must throw the
            // host's no-license message.
            @Override
            protected boolean exemptDeveloperLicense()
            {
                return true;
            }
        };
        try
        {
            service.validateLicense();
            fail();
        }
        catch (MacroExecutionException e)
        {
            assertEquals("The plug-in license is not valid: No license is installed.", e.getMessage());
        }
    }
}

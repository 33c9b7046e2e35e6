/*
 * Answers whether a user may manage the macro, both through a REST GET and through static helpers
 * that test the thread's current user. Each answer first asks getPermissionsCheckEnabled; when
 * that is false everything is allowed. Otherwise getAllowMacroBrowser grants members of
 * confluence-administrators, and then users matched by the trusted lists and not by the untrusted
 * ones. Every setting goes through readProps, which yields an empty map on any failure, so a
 * missing file disables checks and grants nobody beyond administrators. validateLicense is a
 * separate gate that throws MacroExecutionException unless the plugin license is valid or an
 * exemption hook accepts.
 */
package com.lorlarex.confluence.math;

import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.license.LicenseManager;
import com.atlassian.plugins.rest.common.security.AuthenticationContext;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.user.User;
import com.lorlarex.expression.MacroHelper;

import java.net.URLDecoder;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

/**
 * REST endpoint plus static permission helpers. Settings come from lorlarex-math.properties in
 * the application home and are reread on every check, so edits apply without a restart.
 */
@Path("/")
@Component
public class LorlarexMathRestService
{
    /**
     * Resolves every message key that the shown methods look up, both license reasons and
     * permission texts.
     */
    private final I18nResolver i18n;
    private final UserAccessor userAccessor;
    private final PluginLicenseManager licenseManager;
    private final XhtmlContent xhtmlUtils;
    private final I18nResolver i18nResolver;
	private final PageManager pageManager;
	private final PermissionManager permissionManager;

    /**
     * Keys looked up in the properties file; readProps resolves the file name against the
     * application home.
     */
    private static String PROP_FILE_NAME = "lorlarex-math.properties";
    private static String PROP_NAME_PERMISSIONS_CHECK_ENABLED = "PermissionCheckEnabled";
    private static String PROP_NAME_ALERT_UNAUTHORIZED_MACRO_USE = "AlertUnauthorizedMacroUse";
    private static String PROP_NAME_TRUSTED_GROUPS = "TrustedGroups";
    private static String PROP_NAME_TRUSTED_USERS = "TrustedUsers";
    private static String PROP_NAME_NOT_TRUSTED_GROUPS = "NotTrustedGroups";
    private static String PROP_NAME_NOT_TRUSTED_USERS = "NotTrustedUsers";

    /**
     * Prefixes "LorlaRex: " and hands the text to MacroHelper.Log.
     */
    public static void Log(String message)
    {
        com.lorlarex.expression.MacroHelper.Log("LorlaRex: " + message);
    }

    public LorlarexMathRestService(I18nResolver i18n,
                                    UserAccessor userAccessor,
                                    XhtmlContent xhtmlUtils,
                                    I18nResolver i18nResolver,
                                    PluginLicenseManager licenseManager,
                                    PageManager pageManager,
                                    PermissionManager permissionManager)
	{
		this.i18n = i18n;
		this.userAccessor = userAccessor;
        this.licenseManager = licenseManager;
        this.xhtmlUtils = xhtmlUtils;
        this.i18nResolver = i18nResolver;
		this.pageManager = pageManager;
		this.permissionManager = permissionManager;
	}

    /**
     * A null value is stored as ""; any other value is URL-decoded with the platform default
     * charset, so "a%20b+c" becomes "a b c". An existing entry under the same name is replaced.
     */
    protected static void putParam(HashMap<String, String> parameters, String paramName, String paramValue)
    {
        String decodedParamValue = null==paramValue?"":URLDecoder.decode(paramValue);
        parameters.put(paramName, decodedParamValue);
    }

    /**
     * Returns false here, so the developer-license branch of validateLicense runs only when a
     * subclass overrides this.
     */
    protected boolean exemptDeveloperLicense (){
        return false;
    }

    /**
     * Returns false here, so the on-demand branch of validateLicense runs only when a subclass
     * overrides this.
     */
    protected boolean exemptOnDemand (){
        return false;
    }

    /**
     * Builds a reason text as it goes and throws it embedded in the invalid-license message; it
     * returns normally only when one of the checks sets licenseOk.
     */
    protected void validateLicense() throws MacroExecutionException{

        String reason = String.format(i18n.getText("com.lorlarex.confluence.math.numerical-expression.licensing.unknown-error"));
        // A null licenseManager skips the lookup, so licenseOk stays false and the reason stays
        // the unknown-error text.
        boolean licenseOk = (licenseManager != null);
        if (licenseOk)
        {
            try
            {
                // getLicense returns an optional value; when none is defined, the no-license text
                // becomes the reason.
                licenseOk = licenseManager.getLicense().isDefined();
                if (licenseOk)
                {
                    com.atlassian.upm.api.license.entity.PluginLicense pluginLicense = licenseManager.getLicense().get();
                    licenseOk = pluginLicense.isValid();

                    if (!licenseOk)
                    {
                        // The error's enum name is appended to the key prefix, so an error named
                        // EXPIRED would select the key ending in licensing.EXPIRED.
                        String errorName = pluginLicense.getError().get().name();
                        reason = String.format(i18n.getText("com.lorlarex.confluence.math.numerical-expression.licensing." + errorName));
                    }
                }
                else
                {
                    reason = String.format(i18n.getText("com.lorlarex.confluence.math.numerical-expression.licensing.no-license"));
                }
            }
            catch (Exception exception)
            {
                // Any exception from the license calls makes licenseOk false and keeps whichever
                // reason was set before it.
                licenseOk = false;
            }
        }

        if (!licenseOk && exemptDeveloperLicense())
        {
            // Reads Confluence's own license type name and accepts it only if it equals DEVELOPER,
            // ignoring case.
            String type = LicenseManager.getInstance().getLicense("CONF").getLicenseType().getNewLicenseTypeName();
            licenseOk = type.equalsIgnoreCase("DEVELOPER");

            if (licenseOk)
                MacroHelper.Log("Developer license applied");
        }

        if (!licenseOk && exemptOnDemand())
        {
            // accept the license when the system property atlassian.upm.on.demand is set to true
            String onDemand = System.getProperty("atlassian.upm.on.demand");
            // Only the exact lowercase string "true" is accepted; "TRUE" or a missing property
            // leaves the license rejected.
            licenseOk = (onDemand != null && onDemand.equals("true"));
        }

        if (!licenseOk)
        {
            // The reason is the format argument, so it appears only if the resolved
            // invalid-license text contains a placeholder.
            throw new MacroExecutionException(String.format(i18n.getText("com.lorlarex.confluence.math.numerical-expression.licensing.invalid-license"), reason));
        }
    }

    // checks whether the current user can access this feature or not
    @GET
    @Path("/checkFuncAvailability")
    public Response checkFuncAvailability(@Context AuthenticationContext authenticationContext)
    {
        // Always answers HTTP 200; the outcome is carried in the PluginManagementIsAllowed header
        // as "true" or "false".
        Log("Checking functionality availability");
        // With checks disabled, access is granted even when there is no authentication context or
        // principal.
        if(!getPermissionsCheckEnabled())
        {
            return buildOkResponse("PluginManagementIsAllowed", "true", "User permissions are NOT checked");
        }
        else
        {
            // A missing context, principal or name, an empty name, or an unknown user all fall
            // through to the "false" response below.
            if (authenticationContext != null)
            {
                Principal principal = authenticationContext.getPrincipal();
                if (principal != null)
                {
                    String userName = principal.getName();
                    if (null != userName && userName.length()>0)
                    {
                        User user = userAccessor.getUser(userName);

                        if (null != user)
                        {
                            boolean allowMacroBrowser = getAllowMacroBrowser(user, userAccessor);

                            if (allowMacroBrowser)
                            {
                                // OK, permissions checked and everything is fine
                                return buildOkResponse("PluginManagementIsAllowed", "true", "User permissions are checked");
                            }
                        }
                    }
                }
            }

            // permissions check failed
            Log ("Unauthorized macro use");

            // The body is the AlertUnauthorizedMacroUse text from the properties file if it is
            // non-blank, otherwise the localized management-not-allowed message.
            return buildOkResponse("PluginManagementIsAllowed", "false",
                getAlertMacroUnauthorizedText(i18n.getText("com.lorlarex.confluence.math.numerical-expression.permissions.management-not-allowed")));
        }
    }

    /**
     * Every response built here is 200 OK with a text/plain body of additionalInfo and a single
     * named header.
     */
    private Response buildOkResponse(String headerValueName, String headerValue, String additionalInfo)
    {
        Response.ResponseBuilder responseBuilder = Response.status(Response.Status.OK);
        responseBuilder.entity(additionalInfo);
        responseBuilder.type("text/plain");
        responseBuilder.header(headerValueName, headerValue);
        return responseBuilder.build();
    }


    /**
     * A null accessor returns true before the file is read. With checks enabled, an anonymous
     * thread (no user) gets false.
     */
    public static boolean mayEditMacro(UserAccessor userAccessor)
    {
        if( null==userAccessor ) return true;

        if(!getPermissionsCheckEnabled())
        {
            return true; // permissions check is disabled
        }

        User user = AuthenticatedUserThreadLocal.getUser();
        if (null!=user)
        {
            boolean allowMacroBrowser = getAllowMacroBrowser(user, userAccessor);

            if(allowMacroBrowser) return true;
        }

        return false;
    }

    private static boolean getAllowMacroBrowser(User user, UserAccessor userAccessor)
    {
        // Administrators are accepted before the properties file is read, so no list can exclude
        // them.
        if(userAccessor.hasMembership("confluence-administrators", user.getName())) // first, check for admins
        {
            return true;
        }

        // read properties from file, if any
        // if file is not found, no file read exception or no properties found then the method return false.
        // Only users listed as trusted or inside trusted groups, and not listed as untrusted,
        // are able to edit macro panel.
        List<String> propToRead = new ArrayList<String>();
        propToRead.add(PROP_NAME_TRUSTED_GROUPS);
        propToRead.add(PROP_NAME_TRUSTED_USERS);
        propToRead.add(PROP_NAME_NOT_TRUSTED_GROUPS);
        propToRead.add(PROP_NAME_NOT_TRUSTED_USERS);
        Map<String,String> props = readProps(propToRead);

        // A missing key becomes "", and "".split(",") yields one empty element, which both
        // matching helpers skip.
        String propTrustedGroups = props.containsKey(PROP_NAME_TRUSTED_GROUPS)?props.get(PROP_NAME_TRUSTED_GROUPS):"";
        String propTrustedUsers = props.containsKey(PROP_NAME_TRUSTED_USERS)?props.get(PROP_NAME_TRUSTED_USERS):"";
        String propNotTrustedGroups = props.containsKey(PROP_NAME_NOT_TRUSTED_GROUPS)?props.get(PROP_NAME_NOT_TRUSTED_GROUPS):"";
        String propNotTrustedUsers = props.containsKey(PROP_NAME_NOT_TRUSTED_USERS)?props.get(PROP_NAME_NOT_TRUSTED_USERS):"";

        // Splitting "devs, qa" gives "devs" and " qa"; the helpers trim each entry before
        // matching.
        String[] strTrustedGroups = propTrustedGroups.split(",");
        String[] strTrustedUsers = propTrustedUsers.split(",");
        String[] strNotTrustedGroups = propNotTrustedGroups.split(",");
        String[] strNotTrustedUsers = propNotTrustedUsers.split(",");

        String userName = user.getName();

        // check user presence in trusted lists
        boolean userIsInTrustedGroup = hasMembership(strTrustedGroups, userName, userAccessor);
        boolean userIsInTrustedUsers = isUserInTheList(strTrustedUsers, userName);
        boolean userIsInUntrustedGroup = hasMembership(strNotTrustedGroups, userName, userAccessor);
        boolean userIsInUntrustedUsers = isUserInTheList(strNotTrustedUsers, userName);

        boolean userIsTrusted = userIsInTrustedGroup || userIsInTrustedUsers;
        boolean userIsUntrusted = userIsInUntrustedGroup || userIsInUntrustedUsers;

        // Untrusted lists win: a user in TrustedUsers who also belongs to a NotTrustedGroups group
        // gets false. A user listed nowhere also gets false.
        boolean trusted = userIsTrusted && !userIsUntrusted;
        return trusted;
    }


    /**
     * Checks entries in order and returns at the first group the user belongs to. A null array or
     * all-empty entries yield false.
     */
    private static boolean hasMembership(String[] groups, String userName, UserAccessor userAccessor)
    {
        int size =  null==groups?0:groups.length;

        for(int i=0;i<size;i++)
        {
            String groupName = groups[i];

            // skip empty entries and use trimmed group names
            if(null!=groupName && groupName.length()>=1 && userAccessor.hasMembership(groupName.trim(), userName))
            {
                return true;
            }
        }

        return false;
    }

    private static boolean isUserInTheList(String[] userNames, String userName)
    {
        int size = null==userNames?0:userNames.length;

        for(int i=0;i<size;i++)
        {
            String userNameToCompare = userNames[i];

            // The entry is trimmed and compared ignoring case, so " Alice" matches "alice";
            // userName itself is not trimmed.
            if(null!=userNameToCompare && userNameToCompare.length()>=1 && userNameToCompare.trim().compareToIgnoreCase(userName)==0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Enabled only when the value equals "true", ignoring case. The value is not trimmed, so "true
     * " with trailing spaces counts as disabled. A missing file or key also counts as disabled.
     */
    private static boolean getPermissionsCheckEnabled()
    {
        List<String> propToRead = new ArrayList<String>();
        propToRead.add(PROP_NAME_PERMISSIONS_CHECK_ENABLED);

        Map<String,String> props = readProps(propToRead);

        if(props.containsKey(PROP_NAME_PERMISSIONS_CHECK_ENABLED))
        {
            String strPermissionCheckEnabled = props.get(PROP_NAME_PERMISSIONS_CHECK_ENABLED);
            if( null!=strPermissionCheckEnabled && 0==strPermissionCheckEnabled.compareToIgnoreCase("true") )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the trimmed property text when it is non-blank; otherwise it returns altText.
     * readProps already drops blank values, so the inner else applies only to a null value.
     */
    private static String getAlertMacroUnauthorizedText(String altText)
    {
        List<String> propToRead = new ArrayList<String>();
        propToRead.add(PROP_NAME_ALERT_UNAUTHORIZED_MACRO_USE);

        Map<String,String> props = readProps(propToRead);

        if(props.containsKey(PROP_NAME_ALERT_UNAUTHORIZED_MACRO_USE))
        {
            String strUnauthorizedMacroUse = props.get(PROP_NAME_ALERT_UNAUTHORIZED_MACRO_USE);
            if( null!=strUnauthorizedMacroUse && strUnauthorizedMacroUse.trim().length()>0 )
            {
                return strUnauthorizedMacroUse.trim();
            }
            else
            {
                return altText;
            }
        }
        else
        {
            return altText;
        }
    }

    /**
     * Opens and parses the file on every call. Keys are copied only when their value is non-blank,
     * and values are kept untrimmed. Any failure, such as no bootstrap manager, a missing file or
     * a load error, returns whatever was collected so far, which is empty when the failure comes
     * before the loop.
     */
    private static Map<String,String> readProps(List<String> propsToRead)
    {
        HashMap<String,String> result = new HashMap<String,String>();

        java.io.File file = null;
        java.io.FileInputStream fileInputStream = null;

        try
        {
            // The file is always resolved under the Confluence application home directory, never
            // the working directory.
            String applicationHome = com.atlassian.config.util.BootstrapUtils.getBootstrapManager().getApplicationHome();
            file = new java.io.File(applicationHome, PROP_FILE_NAME);

            fileInputStream = new java.io.FileInputStream(file);
            java.util.Properties properties = new java.util.Properties();

            properties.load(fileInputStream);

            for(int i=0;i<propsToRead.size();i++)
            {
                String key = propsToRead.get(i);
                String value = properties.getProperty(key);

                if( null!=value && value.trim().length()>0 )
                {
                    result.put(key, value);
                }
            }

        }
        catch(Exception e)
        {
            // we can do nothing: just ignore
        }
        finally
        {
            // Closing runs in finally so the stream is released after a load error too; a failure
            // while closing is ignored.
            if( null!=fileInputStream )
            {
                try
                {
                    fileInputStream.close();
                    fileInputStream = null;
                }
                catch(Exception e)
                {	// just ignore
                }
            }
        }

        return result;
    }
}

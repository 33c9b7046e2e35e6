package com.lorlarex.confluence.math;

import com.atlassian.config.util.BootstrapUtils;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.plugins.rest.common.security.AuthenticationContext;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.user.User;

import java.io.File;
import java.io.FileInputStream;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path("/")
@Component
public class LorlarexMathRestService
{
	private static String PROP_FILE_NAME = "lorlarex-math.properties";
	private static String PROP_NAME_PERMISSIONS_CHECK_ENABLED = "PermissionCheckEnabled";
	private static String PROP_NAME_ALERT_UNAUTHORIZED_MACRO_USE = "AlertUnauthorizedMacroUse";
	private static String PROP_NAME_TRUSTED_GROUPS = "TrustedGroups";
	private static String PROP_NAME_TRUSTED_USERS = "TrustedUsers";
	private static String PROP_NAME_NOT_TRUSTED_GROUPS = "NotTrustedGroups";
	private static String PROP_NAME_NOT_TRUSTED_USERS = "NotTrustedUsers";

	// logging is currently a no-op
	public static void Log(final String msg)
	{
	}
	
	// injected by spring
	private final I18nResolver i18n;
	private final UserAccessor userAccessor;

	
	/*
	 * The i18n and userAccessor are registered as atlassian plug-in components
	 */
    public LorlarexMathRestService(final I18nResolver i18n, final UserAccessor userAccessor)
    {
        this.i18n = i18n; // injected
        this.userAccessor = userAccessor; // injected
    }
    
    
	@GET
	@Path("/checkFuncAvailability")
	public Response checkFuncAvailability(@Context AuthenticationContext authenticationContext)
	{
		Log("Checking functionality availability");
		if ( !getPermissionsCheckEnabled() )
		{
			return buildOkResponse("PluginManagementIsAllowed", "true", "User permissions are NOT checked");
		}
		else if (null != authenticationContext)
		{
			final Principal principal = authenticationContext.getPrincipal();
			if (null != principal)
			{
				final String userName = principal.getName();
				if (null != userName && userName.length() > 0)
				{
					final User user = userAccessor.getUser(userName);
					if (null != user)
					{
						final boolean bAllowBrowserCheck = getAllowMacroBrowser(user, userAccessor);
						if (bAllowBrowserCheck)
							return buildOkResponse("PluginManagementIsAllowed", "true", "User permissions are checked");
					}
				}
			}
		}
		// here the access is denied
		Log("Unauthorized macro use");
		return buildOkResponse("PluginManagementIsAllowed", "false", getAlertMacroUnauthorizedText(i18n.getText("com.lorlarex.confluence.math.numerical-expression.permissions.management-not-allowed")));
	}
	
	private Response buildOkResponse(final String headerValueName, final String headerValue, final String additionalInfo)
	{
		final Response.ResponseBuilder responseBuilder = Response.status(Response.Status.OK);
		responseBuilder.entity(additionalInfo);
		responseBuilder.type(MediaType.TEXT_PLAIN);

		responseBuilder.header(headerValueName, headerValue);
	    final Response response = responseBuilder.build();
	    return response;
	}

    public static boolean mayEditMacro(final UserAccessor userAccessor)
    {
    	if (null == userAccessor) return true;
		if ( !getPermissionsCheckEnabled() ) return true;
    	final User user = AuthenticatedUserThreadLocal.getUser();
    	if (null != user)
    	{
			final boolean bBrowserCheck = getAllowMacroBrowser(user, userAccessor);
			if (bBrowserCheck)
				return true; // can edit or browse here
    	}
    	return false;
    }

	private static boolean getAllowMacroBrowser(final User user, final UserAccessor userAccessor)
	{
		final boolean bAdmin = userAccessor.hasMembership("confluence-administrators", user.getName());
		if (bAdmin) 
			return true; // Administrator can edit or browse here
		
		final List<String> propToRead = new ArrayList<String>();
		propToRead.add(PROP_NAME_TRUSTED_GROUPS);
		propToRead.add(PROP_NAME_TRUSTED_USERS);
		propToRead.add(PROP_NAME_NOT_TRUSTED_GROUPS);
		propToRead.add(PROP_NAME_NOT_TRUSTED_USERS);
		
		
		final Map<String, String> props = readProps(propToRead);
		final String propTrustedGroups = (props.containsKey(PROP_NAME_TRUSTED_GROUPS)) ? props.get(PROP_NAME_TRUSTED_GROUPS) : "";
		final String propTrustedUsers = (props.containsKey(PROP_NAME_TRUSTED_USERS)) ? props.get(PROP_NAME_TRUSTED_USERS) : "";
		final String propNotTrustedGroups = (props.containsKey(PROP_NAME_NOT_TRUSTED_GROUPS)) ? props.get(PROP_NAME_NOT_TRUSTED_GROUPS) : "";
		final String propNotTrustedUsers = (props.containsKey(PROP_NAME_NOT_TRUSTED_USERS)) ? props.get(PROP_NAME_NOT_TRUSTED_USERS) : "";

		final String[] strTrustedGroups = propTrustedGroups.split(",");
		final String[] strTrustedUsers = propTrustedUsers.split(",");
		final String[] strNotTrustedGroups = propNotTrustedGroups.split(",");
		final String[] strNotTrustedUsers = propNotTrustedUsers.split(",");

		
		final String userName = user.getName();
		
		final boolean userIsInTrustedGroup = hasMembership(strTrustedGroups, userName, userAccessor);
		final boolean userIsInTrustedUsers = isUserInTheList(strTrustedUsers, userName);
		final boolean userIsInUntrustedGroup = hasMembership(strNotTrustedGroups, userName, userAccessor);
		final boolean userIsInUntrustedUsers = isUserInTheList(strNotTrustedUsers, userName);

		final boolean userIsTrusted = userIsInTrustedGroup || userIsInTrustedUsers;
		final boolean userIsUntrusted = userIsInUntrustedGroup || userIsInUntrustedUsers;
		
		final boolean trusted = userIsTrusted && (false == userIsUntrusted);

		return trusted;
	}


	private static boolean hasMembership(final String[] groups, final String userName, final UserAccessor userAccessor)
	{
		final int size = (null == groups) ? 0 : groups.length;
		for(int i=0; i<size; i++)
		{
			final String groupName = groups[i];
			if (null == groupName) continue;
			if (groupName.length() < 1) continue;
			final boolean hasMembership = userAccessor.hasMembership(groupName.trim(), userName);
			if (hasMembership)
				return true;
		}
		return false;
	}

	private static boolean isUserInTheList(final String[] userNames, final String userName)
	{
		final int size = (null == userNames) ? 0 : userNames.length;
		for(int i=0; i<size; i++)
		{
			final String userNameToCompare = userNames[i];
			if (null == userNameToCompare) continue;
			if (userNameToCompare.length() < 1) continue;
			final boolean isUserInTheList = (userNameToCompare.trim().compareToIgnoreCase(userName) == 0);
			if (isUserInTheList)
				return true;
		}
		return false;
	}

	private static boolean getPermissionsCheckEnabled()
	{
		final List<String> propToRead = new ArrayList<String>();
		propToRead.add(PROP_NAME_PERMISSIONS_CHECK_ENABLED);
		final Map<String, String> props = readProps(propToRead);
		if (props.containsKey(PROP_NAME_PERMISSIONS_CHECK_ENABLED))
		{
			final String strPermissionCheckEnabled = props.get(PROP_NAME_PERMISSIONS_CHECK_ENABLED);
			if (null != strPermissionCheckEnabled && 0 == strPermissionCheckEnabled.compareToIgnoreCase("true"))
				return true; // We need explicit "true" value to check the permissions!
			return false; // all the security is disabled
		}
		else
			return false; // all the security is disabled
	}

	private static String getAlertMacroUnauthorizedText(final String altText)
	{
		final List<String> propToRead = new ArrayList<String>();
		propToRead.add(PROP_NAME_ALERT_UNAUTHORIZED_MACRO_USE);
		final Map<String, String> props = readProps(propToRead);
		if (props.containsKey(PROP_NAME_ALERT_UNAUTHORIZED_MACRO_USE))
		{
			final String strUnauthorizedMacroUse = props.get(PROP_NAME_ALERT_UNAUTHORIZED_MACRO_USE);
			if (null != strUnauthorizedMacroUse && strUnauthorizedMacroUse.trim().length() > 0)
				return strUnauthorizedMacroUse.trim();
			return altText;
		}
		else
			return altText;
	}

	/*
	 * Reads the file with a name PROP_FILE_NAME located at the Application Home (by the BootstrapUtils).
	 * Keys whose value is missing or blank are left out of the returned map.
	 */
	private static Map<String, String> readProps(final List<String> propsToRead)
	{
		final HashMap<String, String> result = new HashMap<String, String>();
        File file = null;
        FileInputStream fileInputStream = null;
		try
		{
			final String applicationHome = BootstrapUtils.getBootstrapManager().getApplicationHome();
	
			file = new File(applicationHome, PROP_FILE_NAME);
			fileInputStream = new FileInputStream(file); // java.io.FileNotFoundException
			final Properties properties = new Properties();
			properties.load(fileInputStream);
			
			for (int i = 0; i < propsToRead.size(); i++)
			{
				final String key = propsToRead.get(i);
				final String value = properties.getProperty(key);
				if (null != value && value.trim().length() > 0)
				{
					result.put(key, value);
				}
			}
			
			return result;
        } 
		catch (final Exception e) { } // included FileNotFoundException 
		finally 
		{
        	try
        	{
        		if (null != fileInputStream)
        		{
        			fileInputStream.close();
        			fileInputStream = null;
        		}
        	}
        	catch (final Exception e) { }
        }
		return result;
	}


	protected boolean exemptDeveloperLicense()
	{
		return false;
	}

	protected boolean exemptOnDemand()
	{
		return false;
	}
    
}

/*
 * Reads the text of a file attached to a Confluence page, given by space key, page title and file
 * name, and hands it to the expression engine through the PageAttachmentProvider interface.
 * getAttachmentData looks the page up with PageManager. It checks, through the static
 * isUserAuthorizedToReadThePage, that the thread's current user may view the page. It then fetches
 * the attachment with AttachmentManager and decodes it as UTF-8. Missing inputs, pages, users or
 * attachments give an empty string, while a denied view or an out-of-range file size throws
 * ExpressionCalculationException.
 */
package com.lorlarex.confluence.server;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.AttachmentManager;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.user.User;
import com.lorlarex.expression.Features;
import com.lorlarex.expression.MathTextResolver;
import com.lorlarex.expression.PageAttachmentProvider;
import com.lorlarex.expression.exceptions.ExpressionCalculationException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfluenceServerAttachmentProvider implements PageAttachmentProvider
{
	private PageManager pageManager;
	private PermissionManager permissionManager;
	private AttachmentManager attachmentManager;
	private MathTextResolver mathTextResolver;

	public ConfluenceServerAttachmentProvider(PageManager pageManager, PermissionManager permissionManager, AttachmentManager attachmentManager, MathTextResolver mathTextResolver)
	{
		this.pageManager = pageManager;
		this.permissionManager = permissionManager;
		this.attachmentManager = attachmentManager;
		this.mathTextResolver = mathTextResolver;
	}

	@Override
	public String getAttachmentData(final String space, final String title, final String attachmentFileName) throws Exception
	{
		if(    		   null != pageManager 
    			    && null != attachmentManager 
   			        && null != attachmentFileName
				    && attachmentFileName.length() >= 1
		)
		{
			// Stays null, so the method falls through to the empty-string return, unless space and
			// title are non-empty, the page exists and a user is logged in.
			ContentEntityObject contentObject = null;
			if(      null != pageManager 
				  && null != space 
				  && space.length() > 0
				  && null != title
				  && title.length() > 0
			)
			{
				final Page page = pageManager.getPage(space, title);
				if (null != page)
				{
					final User user = AuthenticatedUserThreadLocal.getUser();
					if (null != user)
					{
						final String userName = user.getName();
						if (null != permissionManager)
						{
							// On refusal the message text comes from the resolver when one was
							// given; String.format puts the user name and page title into its
							// placeholders, and the fixed fallback text has none, so both
							// arguments are ignored there.
							final boolean bPermissionToReadPageContent = isUserAuthorizedToReadThePage(permissionManager, user, page);
							if (!bPermissionToReadPageContent)
								throw new ExpressionCalculationException(String.format(
										null == mathTextResolver
										? "Not enough permissions to read the outer page" // do not localize this string
										: mathTextResolver.getText("com.lorlarex.confluence.math.numerical-expression.error.UserNotAuthorised")
										, userName, page.getTitle()));
						}
						contentObject = page;
					}
				}
			}
				
			if (null != contentObject)
			{
				if(null != attachmentManager)
				{
					final Attachment attachment = attachmentManager.getAttachment(contentObject, attachmentFileName);
					if (null != attachment)
					{
						long fileSize = attachment.getFileSize();
						// A size of zero or less is treated as unknown, and sizes above
						// Features.MAX_REPORTING_ATTACHMENT_FILE_SIZE are rejected, both before
						// any bytes are read.
						if(fileSize < 1)
							throw new ExpressionCalculationException("Unable to retrieve the file size data for the attachment with name '" + attachmentFileName + "' on the page '" + title + "'.");
						if(fileSize > Features.MAX_REPORTING_ATTACHMENT_FILE_SIZE)
						{
							// Note: we have a predefined limit on the size, we never use such huge strings, it's better to throw an exception here
							throw new ExpressionCalculationException("Unable to retrieve the exact file size data for the attachment with name '" + attachmentFileName + "' on the page '" + title + "'.");
						}
						
						final InputStream is = attachmentManager.getAttachmentData(attachment);
						if (null != is)
						{
							final BufferedReader in = new BufferedReader( new InputStreamReader(is, "UTF-8" ) );
							if (null != in)
							{
								final StringBuffer response = new StringBuffer();
								String inputLine;
								try
								{
									// readLine strips line terminators and nothing is appended in
									// their place, so a file holding "1", a newline, then "2"
									// comes back as "12".
									while ((inputLine = in.readLine()) != null)
									{
										response.append(inputLine);
									}
								}
								finally
								{
									// closes the attachment's stream too
									in.close();
								}
								return response.toString();
							}
						}
					}
				}
			}
		}
		// Reached by every path that neither returns data nor throws.
		return "";
	}


	
    
	/**
	 * Returns false without asking the permission manager when it or the user is null; otherwise
	 * the answer is whether the user holds VIEW permission on the page.
	 */
	public static boolean isUserAuthorizedToReadThePage(PermissionManager permissionManager, User user, Page page)
	{
        return (null != permissionManager) && (user != null) && permissionManager.hasPermission(user, Permission.VIEW, page);
	}
	
	
}

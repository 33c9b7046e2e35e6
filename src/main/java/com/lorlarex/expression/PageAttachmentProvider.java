/*
 * Declares a lookup of an attachment's content by space, page title and file name.
 */
package com.lorlarex.expression;

public interface PageAttachmentProvider {
    String getAttachmentData(String space, String title, String fileName) throws Exception;
}

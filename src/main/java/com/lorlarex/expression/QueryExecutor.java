/*
 * Declares three query calls, each naming its linked application through appLinkName and free to
 * throw any Exception.
 */
package com.lorlarex.expression;

/**
 * Runs queries against a linked application.
 */
public interface QueryExecutor {
    long getNumberOfResults(String jqlRequest, String appLinkName) throws Exception;

    Object[] getResultFieldValues(String jqlRequest, String fieldName, Object valueIfNull, String appLinkName,
            boolean byFieldId) throws Exception;

    Object[] getResultsByQuery(String query, String appLinkName, long startAt, long maxResults) throws Exception;
}

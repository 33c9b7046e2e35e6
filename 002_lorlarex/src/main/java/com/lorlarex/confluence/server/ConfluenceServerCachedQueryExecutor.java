package com.lorlarex.confluence.server;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.user.User;
import com.lorlarex.expression.QueryExecutor;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;

/*
 * Wraps another QueryExecutor and caches its results for a short time,
 * keyed by the current user name together with the query arguments.
 */
public class ConfluenceServerCachedQueryExecutor implements QueryExecutor
{
	/*
	 * This is a simple cache object that can be expired and cleaned up
	 */
	public static class CachedData
	{
		public String key;
		public Object value;
		public LocalDateTime date;
		public CachedData(final String key, final Object value)
		{
			this.key = key;
			this.value = value;
			date = LocalDateTime.now();
		}
	}
	
	/*
	 * The cache never lasts longer than the 10 seconds by default
	 */
	protected static long CACHING_TIMEOUT_IN_SECONDS = 10;
	
	/*
	 * Set in the constructor
	 */
	protected QueryExecutor sourceQueryExecutor = null;
	
	protected HashMap<String, CachedData> cacheForNumberOfResults = new HashMap<String, CachedData>();
	protected HashMap<String, CachedData> cacheForResultFieldValues = new HashMap<String, CachedData>();
	protected HashMap<String, CachedData> cacheForResultsByQuery = new HashMap<String, CachedData>();


	public ConfluenceServerCachedQueryExecutor(QueryExecutor sourceQueryExecutor)
	{
		this.sourceQueryExecutor = sourceQueryExecutor;
	}


	protected String getCurrentUserName() 
	{
		String userName = "";
		final User user = AuthenticatedUserThreadLocal.getUser();
		if (null != user)
			userName = user.getName();
		return userName;
	}
	
	protected static Object getCachedValue(final HashMap<String, CachedData> cache, final String key)
	{
		if (null != cache && null != key)
		{
			final CachedData cachedData = cache.get(key);
			if (null != cachedData && null != cachedData.date && null != cachedData.value)
			{
				final LocalDateTime currentTime = LocalDateTime.now();
				final Duration duration = Duration.between(cachedData.date, currentTime);
				if (duration.getSeconds() > CACHING_TIMEOUT_IN_SECONDS)  
				{
					return null; // the cache expired
				}
				final Object result = cachedData.value;
				return result;
			}
		}
		return null;
	}

	protected static void putCachedValue(final HashMap<String, CachedData> cache, final String key, final Object value)
	{
		if (null != cache && null != key && null != value)
		{
			cache.remove(key); // to be tidy
			final CachedData cachedData = new CachedData(key, value);
			cache.put(key, cachedData);
		}
	}

	

	@Override
	public long getNumberOfResults(final String jqlRequest, final String appLinkName) throws Exception
	{
		final String id = getCurrentUserName() + jqlRequest + appLinkName;
		Object value = getCachedValue(cacheForNumberOfResults, id);
		
		if (null == value || false == (value instanceof Long)) 
		{
			long lResult = sourceQueryExecutor.getNumberOfResults(jqlRequest, appLinkName);
			value = lResult;
			putCachedValue(cacheForNumberOfResults, id, value);
		}
		
		final long lResult = (long)value;
		return lResult;
	}
	
	@Override
	public Object[] getResultFieldValues(final String jqlRequest, final String fieldName, final Object valueIfNull, final String appLinkName, final boolean byFieldId) throws Exception
	{
		final String id = getCurrentUserName() + jqlRequest + fieldName + valueIfNull + appLinkName + byFieldId;
		Object value = getCachedValue(cacheForResultFieldValues, id);
		
		if (null == value || false == (value instanceof Object[])) 
		{
			final Object[] objResult = sourceQueryExecutor.getResultFieldValues(jqlRequest, fieldName, valueIfNull, appLinkName, byFieldId);
			value = objResult;
			putCachedValue(cacheForResultFieldValues, id, value);
		}
		
		final Object[] objResult = (Object[])value;
		return objResult;
	}
	
	@Override
	public Object[] getResultsByQuery(final String query, final String appLinkName, final long startAt, final long maxResults) throws Exception
	{
		final String id = getCurrentUserName() + query + appLinkName + startAt + maxResults;
		Object value = getCachedValue(cacheForResultsByQuery, id);
		
		if (null == value || false == (value instanceof Object[])) 
		{
			final Object[] objResult = sourceQueryExecutor.getResultsByQuery(query, appLinkName, startAt, maxResults);
			value = objResult;
			putCachedValue(cacheForResultsByQuery, id, value);
		}
		
		final Object[] objResult = (Object[])value;
		return objResult;
	}
	



}

/*
 * Wraps another QueryExecutor and caches its three query calls for a short window. Each call
 * builds a string key from the current user's name and every argument, joined with '\0', and looks
 * it up in the map kept for that call. Only on a miss or an expired entry does it ask the wrapped
 * executor, then it stores the answer with the current time. The static synchronized helpers do
 * every map read and write, so one class-wide lock guards the maps of all instances. The wrapped
 * call itself runs outside that lock, so two threads missing the same key may both query the
 * source.
 */
package com.lorlarex.confluence.server;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.user.User;
import com.lorlarex.expression.QueryExecutor;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;

public class ConfluenceServerCachedQueryExecutor implements QueryExecutor {
    
    /**
     * Pairs a cached result with the moment it was created. The constructor takes the timestamp,
     * so a rewritten entry restarts its lifetime; key repeats the map key and the lookup never
     * reads it.
     */
    static public class CachedData {

        public CachedData(String key, Object value) {
            this.key = key;
            this.value = value;
            this.date = LocalDateTime.now();
        }
        
        public String key = null;
        public Object value = null;
        public LocalDateTime date = null;
    }
    
    /**
     * Lifetime in seconds, shared by all instances. getCachedValue compares whole seconds with
     * '>', so an entry 10.9 s old (getSeconds() gives 10) is still served, while one 11 s old is
     * not.
     */
    protected static long CACHING_TIMEOUT_IN_SECONDS = 10; 
       
    protected QueryExecutor sourceQueryExecutor = null;
    
    /**
     * There is one map per query method, so keys of different calls never meet. Expired entries
     * are not removed; they stay until the same key is written again, so each map grows with the
     * number of distinct keys.
     */
    protected HashMap<String, CachedData> cacheForNumberOfResults = new HashMap<>();
    protected HashMap<String, CachedData> cacheForResultFieldValues = new HashMap<>();
    protected HashMap<String, CachedData> cacheForResultsByQuery = new HashMap<>();
    
    public ConfluenceServerCachedQueryExecutor(QueryExecutor sourceQueryExecutor) {
        this.sourceQueryExecutor = sourceQueryExecutor;
    }

    /**
     * Falls back to the empty string when no user is bound to the current thread, so all anonymous
     * calls share one key prefix.
     */
    protected String getCurrentUserName() {
        String userName = "";
        User user = AuthenticatedUserThreadLocal.getUser();        
        if (null != user) {
            userName = user.getName();
        }
        return userName;
    }

    protected static synchronized Object getCachedValue(HashMap<String, CachedData> cache, String key) {
        // A null map or key counts as a miss.
        if ((null == cache) || (null == key)) return null;
        CachedData cachedData = cache.get(key);
        // An entry that lacks a timestamp or a value also counts as a miss.
        if ((null != cachedData) && (null != cachedData.date) && (null != cachedData.value)) {
            LocalDateTime currentTime = LocalDateTime.now();
            Duration duration = Duration.between(cachedData.date, currentTime);
            if (duration.getSeconds() > CACHING_TIMEOUT_IN_SECONDS) {
                return null;
            } else {
                return cachedData.value;
            }
        }  else {
            return null;
        }
    }
    
    /**
     * A null value is not stored, so a source that returns null is queried again on every call.
     */
    protected static synchronized void putCachedValue(HashMap<String, CachedData> cache, String key, Object value) {
        if ((null == cache) || (null == key) || (null == value)) return;
        // Removing the key first and inserting a new CachedData gives it a fresh timestamp.
        cache.remove(key);
        CachedData cachedData = new CachedData(key, value);
        cache.put(key, cachedData);
    }
    
    @Override
    public long getNumberOfResults(String jqlRequest, String appLinkName) throws Exception {
        // The user name leads the key, each part ended by '\0', so one user never receives another
        // user's cached count.
        String id = getCurrentUserName() + '\0' + jqlRequest + '\0' + appLinkName;
        Object value = ConfluenceServerCachedQueryExecutor.getCachedValue(cacheForNumberOfResults, id);
        // A cached value of any other type is treated as a miss and overwritten.
        if ((null == value) || (!(value instanceof Long))) {
            long lResult = sourceQueryExecutor.getNumberOfResults(jqlRequest,appLinkName);
            value = new Long(lResult);
            ConfluenceServerCachedQueryExecutor.putCachedValue(cacheForNumberOfResults, id, value);    
        }
        return ((Long)value).longValue();
    }

    @Override
    public Object[] getResultFieldValues(String jqlRequest, String fieldName, Object valueIfNull, String appLinkName,
            boolean byFieldId) throws Exception {
        // valueIfNull enters the key through string concatenation, so it is keyed by its
        // toString() text, and null appears as "null".
        String id = getCurrentUserName() + '\0' + jqlRequest + '\0' + fieldName + '\0' + valueIfNull + '\0' + appLinkName + '\0' + byFieldId;
        Object value = ConfluenceServerCachedQueryExecutor.getCachedValue(cacheForResultFieldValues, id);
        if ((null == value) || (!(value instanceof Object[]))) {
            value = sourceQueryExecutor.getResultFieldValues(jqlRequest, fieldName, valueIfNull, appLinkName, byFieldId);
            ConfluenceServerCachedQueryExecutor.putCachedValue(cacheForResultFieldValues, id, value);    
        }
        // Every caller inside the window gets the same array instance, so a caller that changes
        // its elements changes the result that later callers receive.
        return ((Object[])value);
    }

    @Override
    public Object[] getResultsByQuery(String query, String appLinkName, long startAt, long maxResults)
            throws Exception {        
        // startAt and maxResults are part of the key, so each page of results is cached
        // separately.
        String id = getCurrentUserName() + '\0' + query + '\0' + appLinkName + '\0' + startAt + '\0' + maxResults;
        Object value = ConfluenceServerCachedQueryExecutor.getCachedValue(cacheForResultsByQuery, id);
        if ((null == value) || (!(value instanceof Object[]))) {
            value = sourceQueryExecutor.getResultsByQuery(query, appLinkName, startAt, maxResults);
            ConfluenceServerCachedQueryExecutor.putCachedValue(cacheForResultsByQuery, id, value);    
        }
        return ((Object[])value);
    }    

}

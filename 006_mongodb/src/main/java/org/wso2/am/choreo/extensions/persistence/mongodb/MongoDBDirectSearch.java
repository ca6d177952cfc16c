/*
 * Builds MongoDB filters for publisher-side API searches and runs them as find or count queries. A
 * free-text query is turned into per-field regular-expression conditions by
 * parseSearchQueryDirect. Each search ANDs those conditions with a filter that matches only
 * documents lacking a "revision" field, and some searches also filter by organization name. The
 * paged variants then sort, skip and limit the results before returning a cursor.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Sorts;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.wso2.am.choreo.extensions.persistence.mongodb.dto.MongoDBDevPortalAPI;
import org.wso2.am.choreo.extensions.persistence.mongodb.dto.MongoDBPublisherAPI;
import org.wso2.am.choreo.extensions.persistence.mongodb.utils.MongoDBConnectionUtil;
import org.wso2.carbon.apimgt.persistence.dto.Organization;

public class MongoDBDirectSearch implements MongoDBSearchStrategy {

    @Override
    public MongoCursor<MongoDBPublisherAPI> publisherAPISearch(String searchQuery, int start, int offset, String sortBy,
            String sortOrder, MongoCollection<MongoDBPublisherAPI> collection){

        Bson sortDoc;
        // Only the exact lowercase string "asc" sorts ascending; "ASC", "desc", null or anything
        // else falls through to descending order on sortBy.
        if ("asc".equals(sortOrder)){
            sortDoc = Sorts.ascending(sortBy);
        } else {
            sortDoc = Sorts.descending(sortBy);
        }
        // searchQuery must not be null, since isEmpty is called on it directly; an empty query
        // skips parsing and applies only the revision filter.
        if (searchQuery.isEmpty()){
            // skip(start) and limit(offset) make offset the page size: with start 20 and offset 10
            // the cursor yields the 21st to 30th matches in sort order.
            return collection.find(getExistsDoc("revision", false))
                    .sort(sortDoc).skip(start).limit(offset).cursor();
        } else {
            return collection.find(Filters.and(
                    parseSearchQueryDirect(searchQuery),
                    getExistsDoc("revision", false))).sort(sortDoc).skip(start)
                    .limit(offset).cursor();
        }
    }

    @Override
    public MongoCursor<MongoDBPublisherAPI> publisherAPISearch(String searchQuery, Organization org, int start, int offset,
            String sortBy, String sortOrder) {
        // This variant takes its collection from MongoDBConnectionUtil rather than from a
        // parameter, and uses it as a raw type.
        MongoCollection collection = MongoDBConnectionUtil.getPublisherCollection();
        Bson sortDoc;
        if ("asc".equals(sortOrder)){
            sortDoc = Sorts.ascending(sortBy);
        } else {
            sortDoc = Sorts.descending(sortBy);
        }
        if (searchQuery.isEmpty()) {
            // Results are scoped by an equality match of organizationId against the organization's
            // name.
            return collection.find(Filters.and(
                    new Document("organizationId", org.getName()),
                    getExistsDoc("revision", false))).sort(sortDoc).skip(start)
                    .limit(offset).cursor();
        } else {
            return collection.find(Filters.and(
                    new Document("organizationId", org.getName()),
                    parseSearchQueryDirect(searchQuery),
                    getExistsDoc("revision", false))).sort(sortDoc).skip(start)
                    .limit(offset).cursor();
        }
    }

    @Override
    public MongoCursor<MongoDBPublisherAPI> publisherAPISearch(String searchQuery,
            MongoCollection<MongoDBPublisherAPI> collection){

        // This variant neither sorts nor pages, so the cursor walks every matching document in the
        // server's natural order.
        if (searchQuery.isEmpty()){
            return collection.find(getExistsDoc("revision", false)).cursor();
        } else {
            return collection.find(Filters.and(
                    parseSearchQueryDirect(searchQuery),
                    getExistsDoc("revision", false))).cursor();
        }
    }

    @Override
    public int publisherAPISearchGetTotalCount(String searchQuery, Organization org) {
        // The count runs against the collection returned by getGenericCollection; the long from
        // countDocuments is cast to int, which truncates values above Integer.MAX_VALUE.
        MongoCollection collection = MongoDBConnectionUtil.getGenericCollection();
        if (searchQuery.isEmpty()) {
            return (int) collection.countDocuments(Filters.and(
                    new Document("organizationId", org.getName()),
                    getExistsDoc("revision", false)
            ));
        } else {
            // The AND terms here match the paged organization search, so this count can serve as
            // that search's total.
            return (int) collection.countDocuments(Filters.and(
                    parseSearchQueryDirect(searchQuery),
                    new Document("organizationId", org.getName()),
                    getExistsDoc("revision", false)
            ));
        }
    }

    @Override
    public MongoCursor<MongoDBDevPortalAPI> devPortalAPISearch(String searchQuery, int start, int offset,
            MongoCollection<MongoDBDevPortalAPI> collection) {
        return null;
    }

    @Override
    public MongoCursor<MongoDBDevPortalAPI> devPortalAPISearch(String searchQuery, Organization org, int start,
            int offset, List<String> roles){
        return null;
    }

    @Override
    public MongoCursor<MongoDBDevPortalAPI> devPortalAPISearch(String searchQuery, String aggregateBy,
            Organization org, int start, int offset, List<String> roles) {
        return null;
    }

    @Override
    public MongoCursor<MongoDBDevPortalAPI> devPortalAPISearch(String searchQuery,
            MongoCollection<MongoDBDevPortalAPI> collection){
        return null;
    }

    @Override
    public int devPortalAPISearchGetTotalCount(String searchQuery, Organization org){
        return 0;
    }

    @Override
    public int devPortalAPISearchGetTotalCount(String searchQuery, String aggregateBy,
            Organization org){
        return 0;
    }

    // Builds a filter from "field:value" terms; quoted values match exactly,
    // others match case-insensitively anywhere. Bare terms search the API name.
    private Document parseSearchQueryDirect(String searchQuery){
        // Each term adds one key to query; the keys are ANDed by MongoDB, and because Document is
        // a map, a second term for the same field replaces the first, so "name:a name:b" keeps
        // only b.
        Document query = new Document();
        Document regQuery = new Document();
            // Terms are separated by single spaces; each is handled independently with the same
            // rules as the single-term branch.
            if (searchQuery.contains(" ")){
                String[] searchAreas = searchQuery.split(" ");
                for (String searchArea:searchAreas){
                    // A fresh regQuery per term keeps one term's $regex and $options from leaking
                    // into the next field's condition.
                    regQuery = new Document();
                    if (searchArea.contains(":")){
                        // Only the text between the first and second colon is used as the value,
                        // so a term needs a value after its colon; "context:/a:b" searches for
                        // "/a".
                        String[] queryList = searchArea.split(":");
                        if (queryList[1].contains("\"")){
                            // A quoted value becomes an anchored, case-sensitive exact match:
                            // name:"Pizza" gives ^\QPizza\E$, which matches "Pizza" but not
                            // "pizza" or "PizzaShop".
                            regQuery.append("$regex", "^" + quoteRegex(StringUtils.substringBetween(queryList[1],
                                    "\"", "\"")) + "$");
                            query.append(getSearchField(queryList[0]), regQuery);
                        } else {
                            // An unquoted value is a case-insensitive substring match:
                            // provider:adm gives providerName matching .*\Qadm\E.* with option i,
                            // which matches "Admin".
                            regQuery.append("$regex", ".*" + quoteRegex(queryList[1]) + ".*");
                            regQuery.append("$options", "i");
                            query.append(getSearchField(queryList[0]), regQuery);
                        }
                    } else {
                        // A term without a colon searches the API name by substring, ignoring
                        // case.
                        regQuery.append("$regex", ".*" + quoteRegex(searchArea) + ".*");
                        regQuery.append("$options", "i");
                        query.append("apiName", regQuery);
                    }
                }
            } else {
                // A query with no space is a single term and follows the same rules as each term
                // in the loop above.
                if (searchQuery.contains(":")){
                    String[] queryList = searchQuery.split(":");
                    if (queryList[1].contains("\"")){
                        regQuery.append("$regex", "^" + quoteRegex(StringUtils.substringBetween(queryList[1],
                                "\"", "\"")) + "$");
                        query.append(getSearchField(queryList[0]), regQuery);
                    } else {
                        regQuery.append("$regex", ".*" + quoteRegex(queryList[1]) + ".*");
                        regQuery.append("$options", "i");
                        query.append(getSearchField(queryList[0]), regQuery);
                    }
                } else {
                    regQuery.append("$regex", ".*" + quoteRegex(searchQuery) + ".*");
                    regQuery.append("$options", "i");
                    query.append("apiName", regQuery);
                }
            }
        return query;
    }

    // Matches the given text literally within a regular expression.
    private String quoteRegex(String value){
        // Pattern.quote wraps the text in \Q and \E, so characters such as "." or "*" in user
        // input match literally instead of acting as regex operators; a null value is passed
        // through.
        return value == null ? null : Pattern.quote(value);
    }

    // Maps a search criteria keyword to the stored document field.
    private String getSearchField (String queryCriteria){
        // Keywords are compared ignoring case; both "context" and "subcontext" search the context
        // field.
        if (queryCriteria.equalsIgnoreCase("name")){
            return "apiName";
        } else if (queryCriteria.equalsIgnoreCase("provider")){
            return "providerName";
        } else if (queryCriteria.equalsIgnoreCase("context")){
            return "context";
        } else if (queryCriteria.equalsIgnoreCase("status")){
            return "status";
        } else if (queryCriteria.equalsIgnoreCase("version")){
            return "version";
        } else if (queryCriteria.equalsIgnoreCase("description")){
            return "description";
        } else if (queryCriteria.equalsIgnoreCase("tags")){
            return "tags";
        } else if (queryCriteria.equalsIgnoreCase("api-category")){
            return "apiCategories";
        } else if (queryCriteria.equalsIgnoreCase("subcontext")){
            return "context";
        } else if (queryCriteria.equalsIgnoreCase("label")){
            return "gatewayLabels";
        } else if (queryCriteria.equalsIgnoreCase("applicationId")){
            return "additionalProperties.applicationId";
        }
        // Any keyword not listed maps to an empty field name.
        return "";
    }

    /**
     * Returns a single-field filter of the form {fieldName: {$exists: exists}}; with exists false
     * it matches documents where the field is absent.
     */
    private Document getExistsDoc(String fieldName, boolean exists){
        Document matchField = new Document();
        Document matchExists = new Document();
        matchExists.put("$exists", exists);
        matchField.put(fieldName, matchExists);
        return matchField;
    }
}

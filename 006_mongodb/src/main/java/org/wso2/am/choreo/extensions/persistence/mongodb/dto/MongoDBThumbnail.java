/*
 * Holds a thumbnail's stored reference id, content type and name, and wraps every accessor in an
 * optional timing and logging path built on AspectJ join points. Each public getter or setter
 * builds a join point from a static part prepared once in the static initializer, then checks two
 * MethodTimeLogger switches. When both are on, the call goes through an Advised method that runs
 * the plain Body method, times it and logs one pipe-separated line. Otherwise the Body method runs
 * alone. Along the way the Advised path may seed the log4j thread context with a correlation id
 * taken from, or written back to, the current Axis2 request's transport headers.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb.dto;

import org.apache.commons.lang3.StringUtils;
import org.bson.types.ObjectId;

/**
 * Plain data holder for one thumbnail; every read and write of its three fields passes through a
 * private static Body method, so the timing path and the direct path always touch the same state.
 */
public class MongoDBThumbnail {

    /**
     * MongoDB ObjectId pointing at the stored thumbnail content; null until setThumbnailReference
     * is called.
     */
    private ObjectId thumbnailReference;
    /**
     * Content type recorded for the thumbnail, kept as given with no check on its format.
     */
    private String contentType;
    /**
     * Name recorded for the thumbnail; null until setName is called.
     */
    private String name;
    /**
     * Returns contentType either directly via getContentTypeBody or through getContentTypeAdvised,
     * which calls the same Body method and then logs; the value returned is identical on both
     * paths.
     */
    public java.lang.String getContentType() {
        java.lang.String result = null;

        // The join point is built on every call, even when logging is off and the Body path
        // ignores it, so each call pays for one join point object.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this);
        // Both switches must be true; if either is false, no timing, correlation handling or log
        // line happens for this call.
        if (org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.isConfigEnabled() && org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.pointCutAll())
            result = (java.lang.String)getContentTypeAdvised(this, joinPoint, org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint)joinPoint);
        else result = getContentTypeBody(this, joinPoint);

        // The Advised path returns Object, which is cast back to String above, so the declared
        // return type of the public method is kept.
        return result;
    }

    /**
     * Stores contentType through setContentTypeBody, optionally wrapped by setContentTypeAdvised;
     * the argument is also packed into the join point, though the log line built later records
     * only parameter names, not this value.
     */
    public void setContentType(final java.lang.String contentType) {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_1, this, this, contentType);
        if (org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.isConfigEnabled() && org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.pointCutAll())
            setContentTypeAdvised(this, contentType, joinPoint, org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint)joinPoint);
        else setContentTypeBody(this, contentType, joinPoint);
    }

    /**
     * Reads name the same way getContentType reads contentType, using static part ajc$tjp_2 so the
     * log line reports getName.
     */
    public java.lang.String getName() {
        java.lang.String result = null;

        // Uses ajc$tjp_2, which initJoinPoints registered with the getName signature; pairing it
        // with the wrong static part would make the log line name a different method.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_2, this, this);
        if (org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.isConfigEnabled() && org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.pointCutAll())
            result = (java.lang.String)getNameAdvised(this, joinPoint, org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint)joinPoint);
        else result = getNameBody(this, joinPoint);

        return result;
    }

    /**
     * Writes name; the join point carries the new value and uses static part ajc$tjp_3, registered
     * for setName.
     */
    public void setName(final java.lang.String name) {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_3, this, this, name);
        if (org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.isConfigEnabled() && org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.pointCutAll())
            setNameAdvised(this, name, joinPoint, org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint)joinPoint);
        else setNameBody(this, name, joinPoint);
    }

    /**
     * Returns the stored ObjectId, or null when none was set; the Advised path hands back Object,
     * which is cast to ObjectId.
     */
    public ObjectId getThumbnailReference() {
        org.bson.types.ObjectId result = null;

        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_4, this, this);
        if (org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.isConfigEnabled() && org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.pointCutAll())
            result = (org.bson.types.ObjectId)getThumbnailReferenceAdvised(this, joinPoint, org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint)joinPoint);
        else result = getThumbnailReferenceBody(this, joinPoint);

        return result;
    }

    /**
     * Replaces the stored ObjectId with the argument, null included; the join point uses
     * ajc$tjp_5, registered for setThumbnailReference.
     */
    public void setThumbnailReference(final org.bson.types.ObjectId thumbnailReference) {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_5, this, this, thumbnailReference);
        if (org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.isConfigEnabled() && org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.pointCutAll())
            setThumbnailReferenceAdvised(this, thumbnailReference, joinPoint, org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint)joinPoint);
        else setThumbnailReferenceBody(this, thumbnailReference, joinPoint);
    }

    /**
     * The actual getter logic, shared by both paths; the join point parameter is accepted but not
     * read.
     */
    private static final java.lang.String getContentTypeBody(
            final MongoDBThumbnail ajc$this,
            final org.aspectj.lang.JoinPoint ajc$thisJoinPoint) {
        return ajc$this.contentType;
    }

    /**
     * Runs getContentTypeBody, then builds and writes a timing log line; the aspect instance and
     * the plain join point are passed in but only the proceeding join point is read.
     */
    private static final java.lang.Object getContentTypeAdvised(
            final MongoDBThumbnail ajc$this,
            final org.aspectj.lang.JoinPoint ajc$tjp,
            final org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger ajc$aspectInstance,
            final org.aspectj.lang.ProceedingJoinPoint ajc$joinPoint) {
        // Start time in milliseconds; the logged figure is taken only when the log line is built,
        // so it also covers parameter-list building and correlation handling, not just the field
        // read.
        final long now = System.currentTimeMillis();
        final org.aspectj.lang.reflect.MethodSignature mSignature = (org.aspectj.lang.reflect.MethodSignature)ajc$joinPoint.getSignature();

        // The body runs before any logging work, so the value returned never depends on whether
        // the header or logger steps succeed.
        java.lang.Object retVal = getContentTypeBody(ajc$this, ajc$joinPoint);
        // Only parameter names are collected; argument values never reach the log.
        java.lang.String[] paramNames = mSignature.getParameterNames();

        StringBuilder sbParm = new StringBuilder();
        sbParm.append("[");
        // A null or empty name array leaves just the brackets, so a getter logs "[]".
        if (paramNames != null && paramNames.length != 0) {
            java.lang.String sep = "";
            final int length = paramNames.length;
            // The separator starts empty and becomes ", " after the first name, so names {"a","b"}
            // produce "a, b" with no leading or trailing comma.
            for (int i = 0; i < length; ++i) {
                java.lang.String paramName = paramNames[i];
                sbParm.append(sep);
                sep = ", ";
                sbParm.append(paramName);
            }

        }
        sbParm.append("]");
        java.lang.String args = sbParm.toString();

        // Axis2 keeps the current message context per thread; outside a request it can be null,
        // and then no correlation work is done.
        org.apache.axis2.context.MessageContext messageContext = org.apache.axis2.context.MessageContext.getCurrentMessageContext();
        Object correlationId = org.apache.logging.log4j.ThreadContext.get("Correlation-ID");
        // Header handling runs only when the log4j thread context has no Correlation-ID at all; an
        // id already present, even an empty one, is left as it is.
        if (correlationId == null && messageContext != null) {
            // TRANSPORT_HEADERS is read as a raw Map; when the request carries none, the
            // correlation id stays unset for this call.
            java.util.Map transportHeaders = (java.util.Map) messageContext.
                    getProperty(org.apache.axis2.context.MessageContext.TRANSPORT_HEADERS);
            if (transportHeaders != null) {
                // An incoming non-empty activityid header becomes the thread's Correlation-ID,
                // linking this log line to the caller's request.
                String header = (String) transportHeaders.get("activityid");
                if (StringUtils.isNotEmpty(header)) {
                    org.apache.logging.log4j.ThreadContext.put("Correlation-ID", header);
                }
                // If no usable header was found, a random UUID is made and stored both in the
                // thread context and in the request headers, so later steps reading activityid on
                // this request see the same id.
                if (StringUtils.isEmpty(org.apache.logging.log4j.ThreadContext.get("Correlation-ID"))) {
                    header = java.util.UUID.randomUUID().toString();
                    org.apache.logging.log4j.ThreadContext.put("Correlation-ID", header);
                    transportHeaders.put("activityid", header);
                }
            }
        }

        // Writes an info line of the form elapsed|MONGODB|declaring type|method|params; a 2 ms
        // getContentType call logs
        // "2|MONGODB|org.wso2.am.choreo.extensions.persistence.mongodb.dto.MongoDBThumbnail|getContentType|[]".
        org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.ajc$inlineAccessFieldGet$org_wso2_am_choreo_extensions_persistence_mongodb_MethodTimeLogger$org_wso2_am_choreo_extensions_persistence_mongodb_MethodTimeLogger$log()
                .info((new StringBuilder(String.valueOf(System.currentTimeMillis() - now)))
                        .append("|")
                        .append("MONGODB")
                        .append("|")
                        .append(mSignature.getDeclaringTypeName())
                        .append("|")
                        .append(mSignature.getMethod().getName())
                        .append("|")
                        .append(args)
                        .toString());

        // The field value read by the body, returned to getContentType for the cast.
        return retVal;
    }

    /**
     * Assigns the field; the only place contentType is written.
     */
    private static final void setContentTypeBody(
            final MongoDBThumbnail ajc$this,
            final java.lang.String contentType, org.aspectj.lang.JoinPoint ajc$thisJoinPoint) {
        ajc$this.contentType = contentType;
    }

    /**
     * Runs setContentTypeBody, then logs timing; it returns Object to match the other Advised
     * methods, and the public setter discards the result.
     */
    private static final java.lang.Object setContentTypeAdvised(
            final MongoDBThumbnail ajc$this,
            final java.lang.String contentType, org.aspectj.lang.JoinPoint ajc$tjp,
            final org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger ajc$aspectInstance,
            final org.aspectj.lang.ProceedingJoinPoint ajc$joinPoint) {
        final long now = System.currentTimeMillis();
        final org.aspectj.lang.reflect.MethodSignature mSignature = (org.aspectj.lang.reflect.MethodSignature)ajc$joinPoint.getSignature();

        // The assignment happens first, so the new value is in place even if a later logging step
        // fails.
        setContentTypeBody(ajc$this, contentType, ajc$joinPoint);
        // A setter has no result; null is returned to keep the shared Object return shape.
        java.lang.Object retVal = null;
        java.lang.String[] paramNames = mSignature.getParameterNames();

        StringBuilder sbParm = new StringBuilder();
        sbParm.append("[");
        // For this setter the signature holds one name, so the list becomes "[contentType]".
        if (paramNames != null && paramNames.length != 0) {
            java.lang.String sep = "";
            final int length = paramNames.length;
            for (int i = 0; i < length; ++i) {
                java.lang.String paramName = paramNames[i];
                sbParm.append(sep);
                sep = ", ";
                sbParm.append(paramName);
            }

        }
        sbParm.append("]");
        java.lang.String args = sbParm.toString();

        // Same correlation rule as in getContentTypeAdvised: only when no Correlation-ID is set
        // and an Axis2 message context exists.
        org.apache.axis2.context.MessageContext messageContext = org.apache.axis2.context.MessageContext.getCurrentMessageContext();
        Object correlationId = org.apache.logging.log4j.ThreadContext.get("Correlation-ID");
        if (correlationId == null && messageContext != null) {
            java.util.Map transportHeaders = (java.util.Map) messageContext.
                    getProperty(org.apache.axis2.context.MessageContext.TRANSPORT_HEADERS);
            if (transportHeaders != null) {
                String header = (String) transportHeaders.get("activityid");
                if (StringUtils.isNotEmpty(header)) {
                    org.apache.logging.log4j.ThreadContext.put("Correlation-ID", header);
                }
                // An empty or missing header leads to a fresh UUID, shared with the request
                // headers under activityid.
                if (StringUtils.isEmpty(org.apache.logging.log4j.ThreadContext.get("Correlation-ID"))) {
                    header = java.util.UUID.randomUUID().toString();
                    org.apache.logging.log4j.ThreadContext.put("Correlation-ID", header);
                    transportHeaders.put("activityid", header);
                }
            }
        }

        // For a call taking 5 ms this writes
        // "5|MONGODB|org.wso2.am.choreo.extensions.persistence.mongodb.dto.MongoDBThumbnail|setContentType|[contentType]".
        org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.ajc$inlineAccessFieldGet$org_wso2_am_choreo_extensions_persistence_mongodb_MethodTimeLogger$org_wso2_am_choreo_extensions_persistence_mongodb_MethodTimeLogger$log()
                .info((new StringBuilder(String.valueOf(System.currentTimeMillis() - now)))
                        .append("|")
                        .append("MONGODB")
                        .append("|")
                        .append(mSignature.getDeclaringTypeName())
                        .append("|")
                        .append(mSignature.getMethod().getName())
                        .append("|")
                        .append(args)
                        .toString());

        return retVal;
    }

    /**
     * The getter logic for name, read by both the direct and the Advised path.
     */
    private static final java.lang.String getNameBody(
            final MongoDBThumbnail ajc$this,
            final org.aspectj.lang.JoinPoint ajc$thisJoinPoint) {
        return ajc$this.name;
    }

    /**
     * Same timing and correlation steps as getContentTypeAdvised, around getNameBody.
     */
    private static final java.lang.Object getNameAdvised(
            final MongoDBThumbnail ajc$this,
            final org.aspectj.lang.JoinPoint ajc$tjp,
            final org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger ajc$aspectInstance,
            final org.aspectj.lang.ProceedingJoinPoint ajc$joinPoint) {
        final long now = System.currentTimeMillis();
        final org.aspectj.lang.reflect.MethodSignature mSignature = (org.aspectj.lang.reflect.MethodSignature)ajc$joinPoint.getSignature();

        // The value is captured before logging so getName's result is the field as it stood when
        // read.
        java.lang.Object retVal = getNameBody(ajc$this, ajc$joinPoint);
        java.lang.String[] paramNames = mSignature.getParameterNames();

        StringBuilder sbParm = new StringBuilder();
        sbParm.append("[");
        // getName takes no parameters, so this yields "[]".
        if (paramNames != null && paramNames.length != 0) {
            java.lang.String sep = "";
            final int length = paramNames.length;
            for (int i = 0; i < length; ++i) {
                java.lang.String paramName = paramNames[i];
                sbParm.append(sep);
                sep = ", ";
                sbParm.append(paramName);
            }

        }
        sbParm.append("]");
        java.lang.String args = sbParm.toString();

        org.apache.axis2.context.MessageContext messageContext = org.apache.axis2.context.MessageContext.getCurrentMessageContext();
        // Because ThreadContext is per thread, once any Advised call on this thread has set
        // Correlation-ID, this check skips the header lookup for the rest of the thread's work.
        Object correlationId = org.apache.logging.log4j.ThreadContext.get("Correlation-ID");
        if (correlationId == null && messageContext != null) {
            java.util.Map transportHeaders = (java.util.Map) messageContext.
                    getProperty(org.apache.axis2.context.MessageContext.TRANSPORT_HEADERS);
            if (transportHeaders != null) {
                String header = (String) transportHeaders.get("activityid");
                if (StringUtils.isNotEmpty(header)) {
                    org.apache.logging.log4j.ThreadContext.put("Correlation-ID", header);
                }
                if (StringUtils.isEmpty(org.apache.logging.log4j.ThreadContext.get("Correlation-ID"))) {
                    header = java.util.UUID.randomUUID().toString();
                    org.apache.logging.log4j.ThreadContext.put("Correlation-ID", header);
                    transportHeaders.put("activityid", header);
                }
            }
        }

        // Method name comes from the reflected Method behind the signature, so this logs getName,
        // not the Body or Advised helper.
        org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.ajc$inlineAccessFieldGet$org_wso2_am_choreo_extensions_persistence_mongodb_MethodTimeLogger$org_wso2_am_choreo_extensions_persistence_mongodb_MethodTimeLogger$log()
                .info((new StringBuilder(String.valueOf(System.currentTimeMillis() - now)))
                        .append("|")
                        .append("MONGODB")
                        .append("|")
                        .append(mSignature.getDeclaringTypeName())
                        .append("|")
                        .append(mSignature.getMethod().getName())
                        .append("|")
                        .append(args)
                        .toString());

        return retVal;
    }

    /**
     * Assigns name; the only write to that field.
     */
    private static final void setNameBody(
            final MongoDBThumbnail ajc$this,
            final java.lang.String name, org.aspectj.lang.JoinPoint ajc$thisJoinPoint) {
        ajc$this.name = name;
    }

    /**
     * Runs setNameBody and logs a line ending in "|setName|[name]"; it returns null as Object.
     */
    private static final java.lang.Object setNameAdvised(
            final MongoDBThumbnail ajc$this,
            final java.lang.String name, org.aspectj.lang.JoinPoint ajc$tjp,
            final org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger ajc$aspectInstance,
            final org.aspectj.lang.ProceedingJoinPoint ajc$joinPoint) {
        final long now = System.currentTimeMillis();
        final org.aspectj.lang.reflect.MethodSignature mSignature = (org.aspectj.lang.reflect.MethodSignature)ajc$joinPoint.getSignature();

        // Assignment comes before timing and logging, matching the other setter paths.
        setNameBody(ajc$this, name, ajc$joinPoint);
        java.lang.Object retVal = null;
        java.lang.String[] paramNames = mSignature.getParameterNames();

        StringBuilder sbParm = new StringBuilder();
        sbParm.append("[");
        // One parameter name gives "[name]"; the separator is never emitted for a single entry.
        if (paramNames != null && paramNames.length != 0) {
            java.lang.String sep = "";
            final int length = paramNames.length;
            for (int i = 0; i < length; ++i) {
                java.lang.String paramName = paramNames[i];
                sbParm.append(sep);
                sep = ", ";
                sbParm.append(paramName);
            }

        }
        sbParm.append("]");
        java.lang.String args = sbParm.toString();

        org.apache.axis2.context.MessageContext messageContext = org.apache.axis2.context.MessageContext.getCurrentMessageContext();
        Object correlationId = org.apache.logging.log4j.ThreadContext.get("Correlation-ID");
        // Correlation id is looked up from the request only when the thread has none yet and a
        // request is present.
        if (correlationId == null && messageContext != null) {
            java.util.Map transportHeaders = (java.util.Map) messageContext.
                    getProperty(org.apache.axis2.context.MessageContext.TRANSPORT_HEADERS);
            if (transportHeaders != null) {
                String header = (String) transportHeaders.get("activityid");
                if (StringUtils.isNotEmpty(header)) {
                    org.apache.logging.log4j.ThreadContext.put("Correlation-ID", header);
                }
                // Generated ids are written back into the transport headers as activityid, so
                // other code on the same request reuses them.
                if (StringUtils.isEmpty(org.apache.logging.log4j.ThreadContext.get("Correlation-ID"))) {
                    header = java.util.UUID.randomUUID().toString();
                    org.apache.logging.log4j.ThreadContext.put("Correlation-ID", header);
                    transportHeaders.put("activityid", header);
                }
            }
        }

        // Elapsed time is measured with System.currentTimeMillis, so very short calls usually log
        // 0.
        org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.ajc$inlineAccessFieldGet$org_wso2_am_choreo_extensions_persistence_mongodb_MethodTimeLogger$org_wso2_am_choreo_extensions_persistence_mongodb_MethodTimeLogger$log()
                .info((new StringBuilder(String.valueOf(System.currentTimeMillis() - now)))
                        .append("|")
                        .append("MONGODB")
                        .append("|")
                        .append(mSignature.getDeclaringTypeName())
                        .append("|")
                        .append(mSignature.getMethod().getName())
                        .append("|")
                        .append(args)
                        .toString());

        return retVal;
    }

    /**
     * The getter logic for the ObjectId field; may return null.
     */
    private static final org.bson.types.ObjectId getThumbnailReferenceBody(
            final MongoDBThumbnail ajc$this,
            final org.aspectj.lang.JoinPoint ajc$thisJoinPoint) {
        return ajc$this.thumbnailReference;
    }

    /**
     * Same timing path as the other Advised getters, around getThumbnailReferenceBody.
     */
    private static final java.lang.Object getThumbnailReferenceAdvised(
            final MongoDBThumbnail ajc$this,
            final org.aspectj.lang.JoinPoint ajc$tjp,
            final org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger ajc$aspectInstance,
            final org.aspectj.lang.ProceedingJoinPoint ajc$joinPoint) {
        final long now = System.currentTimeMillis();
        final org.aspectj.lang.reflect.MethodSignature mSignature = (org.aspectj.lang.reflect.MethodSignature)ajc$joinPoint.getSignature();

        // Returned as Object here and cast back to ObjectId in getThumbnailReference.
        java.lang.Object retVal = getThumbnailReferenceBody(ajc$this, ajc$joinPoint);
        java.lang.String[] paramNames = mSignature.getParameterNames();

        StringBuilder sbParm = new StringBuilder();
        sbParm.append("[");
        // Signature has no parameters, giving "[]".
        if (paramNames != null && paramNames.length != 0) {
            java.lang.String sep = "";
            final int length = paramNames.length;
            for (int i = 0; i < length; ++i) {
                java.lang.String paramName = paramNames[i];
                sbParm.append(sep);
                sep = ", ";
                sbParm.append(paramName);
            }

        }
        sbParm.append("]");
        java.lang.String args = sbParm.toString();

        org.apache.axis2.context.MessageContext messageContext = org.apache.axis2.context.MessageContext.getCurrentMessageContext();
        Object correlationId = org.apache.logging.log4j.ThreadContext.get("Correlation-ID");
        // Skips header work outside an Axis2 request or when a correlation id is already on the
        // thread.
        if (correlationId == null && messageContext != null) {
            java.util.Map transportHeaders = (java.util.Map) messageContext.
                    getProperty(org.apache.axis2.context.MessageContext.TRANSPORT_HEADERS);
            if (transportHeaders != null) {
                String header = (String) transportHeaders.get("activityid");
                if (StringUtils.isNotEmpty(header)) {
                    org.apache.logging.log4j.ThreadContext.put("Correlation-ID", header);
                }
                if (StringUtils.isEmpty(org.apache.logging.log4j.ThreadContext.get("Correlation-ID"))) {
                    header = java.util.UUID.randomUUID().toString();
                    org.apache.logging.log4j.ThreadContext.put("Correlation-ID", header);
                    transportHeaders.put("activityid", header);
                }
            }
        }

        // Logs "elapsed|MONGODB|declaring type|getThumbnailReference|[]".
        org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.ajc$inlineAccessFieldGet$org_wso2_am_choreo_extensions_persistence_mongodb_MethodTimeLogger$org_wso2_am_choreo_extensions_persistence_mongodb_MethodTimeLogger$log()
                .info((new StringBuilder(String.valueOf(System.currentTimeMillis() - now)))
                        .append("|")
                        .append("MONGODB")
                        .append("|")
                        .append(mSignature.getDeclaringTypeName())
                        .append("|")
                        .append(mSignature.getMethod().getName())
                        .append("|")
                        .append(args)
                        .toString());

        return retVal;
    }

    /**
     * Assigns the ObjectId field; null is accepted and clears the reference.
     */
    private static final void setThumbnailReferenceBody(
            final MongoDBThumbnail ajc$this, final org.bson.types.ObjectId thumbnailReference,
            org.aspectj.lang.JoinPoint ajc$thisJoinPoint) {
        ajc$this.thumbnailReference = thumbnailReference;
    }

    /**
     * Runs setThumbnailReferenceBody and logs a line ending in
     * "|setThumbnailReference|[thumbnailReference]".
     */
    private static final java.lang.Object setThumbnailReferenceAdvised(
            final MongoDBThumbnail ajc$this, final org.bson.types.ObjectId thumbnailReference,
            org.aspectj.lang.JoinPoint ajc$tjp,
            final org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger ajc$aspectInstance,
            final org.aspectj.lang.ProceedingJoinPoint ajc$joinPoint) {
        final long now = System.currentTimeMillis();
        final org.aspectj.lang.reflect.MethodSignature mSignature = (org.aspectj.lang.reflect.MethodSignature)ajc$joinPoint.getSignature();

        // The field is updated before the parameter list and log line are built.
        setThumbnailReferenceBody(ajc$this, thumbnailReference, ajc$joinPoint);
        java.lang.Object retVal = null;
        java.lang.String[] paramNames = mSignature.getParameterNames();

        StringBuilder sbParm = new StringBuilder();
        sbParm.append("[");
        if (paramNames != null && paramNames.length != 0) {
            java.lang.String sep = "";
            final int length = paramNames.length;
            for (int i = 0; i < length; ++i) {
                java.lang.String paramName = paramNames[i];
                sbParm.append(sep);
                sep = ", ";
                sbParm.append(paramName);
            }

        }
        sbParm.append("]");
        java.lang.String args = sbParm.toString();

        org.apache.axis2.context.MessageContext messageContext = org.apache.axis2.context.MessageContext.getCurrentMessageContext();
        Object correlationId = org.apache.logging.log4j.ThreadContext.get("Correlation-ID");
        // Same correlation seeding as every other Advised method in this class.
        if (correlationId == null && messageContext != null) {
            java.util.Map transportHeaders = (java.util.Map) messageContext.
                    getProperty(org.apache.axis2.context.MessageContext.TRANSPORT_HEADERS);
            if (transportHeaders != null) {
                String header = (String) transportHeaders.get("activityid");
                if (StringUtils.isNotEmpty(header)) {
                    org.apache.logging.log4j.ThreadContext.put("Correlation-ID", header);
                }
                if (StringUtils.isEmpty(org.apache.logging.log4j.ThreadContext.get("Correlation-ID"))) {
                    header = java.util.UUID.randomUUID().toString();
                    org.apache.logging.log4j.ThreadContext.put("Correlation-ID", header);
                    transportHeaders.put("activityid", header);
                }
            }
        }

        // Declaring type name is the full class name registered in initJoinPoints.
        org.wso2.am.choreo.extensions.persistence.mongodb.MethodTimeLogger.ajc$inlineAccessFieldGet$org_wso2_am_choreo_extensions_persistence_mongodb_MethodTimeLogger$org_wso2_am_choreo_extensions_persistence_mongodb_MethodTimeLogger$log()
                .info((new StringBuilder(String.valueOf(System.currentTimeMillis() - now)))
                        .append("|")
                        .append("MONGODB")
                        .append("|")
                        .append(mSignature.getDeclaringTypeName())
                        .append("|")
                        .append(mSignature.getMethod().getName())
                        .append("|")
                        .append(args)
                        .toString());

        // Null, since the setter has nothing to return.
        return retVal;
    }

    static {
        // Fills the six static parts when the class loads, before any accessor can run and read
        // them.
        initJoinPoints();
    }

    /**
     * Declared without initializers; Java runs static initializers in textual order, so giving
     * these an initial value would overwrite what the earlier static block assigned.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0, ajc$tjp_1, ajc$tjp_2, ajc$tjp_3,
            ajc$tjp_4, ajc$tjp_5;

    /**
     * Builds one method-execution static part per public accessor, numbered ajc$tjp_0 to ajc$tjp_5
     * in the order the accessors use them.
     */
    private static void initJoinPoints() {


        // The factory is tied to this class and its file name, which the static parts report as
        // their source.
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("MongoDBThumbnail.java", MongoDBThumbnail.class);
        // Static part for getContentType: declaring class, no parameter types or names, String
        // return.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig(
                        "1",
                        "getContentType",
                        "org.wso2.am.choreo.extensions.persistence.mongodb.dto.MongoDBThumbnail",
                        "",
                        "",
                        "",
                        "java.lang.String"),
                27);

        // Static part for setContentType: one String parameter named contentType, whose name is
        // what the log line prints.
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig(
                        "1",
                        "setContentType",
                        "org.wso2.am.choreo.extensions.persistence.mongodb.dto.MongoDBThumbnail",
                        "java.lang.String",
                        "contentType",
                        "",
                        "void"),
                31);

        // Static part for getName, no parameters, String return.
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig(
                        "1",
                        "getName",
                        "org.wso2.am.choreo.extensions.persistence.mongodb.dto.MongoDBThumbnail",
                        "",
                        "",
                        "",
                        "java.lang.String"),
                35);

        // Static part for setName, one String parameter named name.
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig(
                        "1",
                        "setName",
                        "org.wso2.am.choreo.extensions.persistence.mongodb.dto.MongoDBThumbnail",
                        "java.lang.String",
                        "name",
                        "",
                        "void"),
                39);

        // Static part for getThumbnailReference, returning ObjectId.
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig(
                        "1",
                        "getThumbnailReference",
                        "org.wso2.am.choreo.extensions.persistence.mongodb.dto.MongoDBThumbnail",
                        "",
                        "",
                        "",
                        "org.bson.types.ObjectId"),
                43);

        // Static part for setThumbnailReference, one ObjectId parameter named thumbnailReference.
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig(
                        "1",
                        "setThumbnailReference",
                        "org.wso2.am.choreo.extensions.persistence.mongodb.dto.MongoDBThumbnail",
                        "org.bson.types.ObjectId",
                        "thumbnailReference",
                        "",
                        "void"),
                47);

    }
}

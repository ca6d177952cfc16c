package org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.BCentralConstants;
import org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.dto.BCentralOperationPolicy;
import org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.dto.ReadMeData;
import org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.exceptions.BCentralException;
import org.wso2.carbon.apimgt.api.model.OperationPolicyData;
import org.wso2.carbon.apimgt.api.model.OperationPolicySpecAttribute;
import org.wso2.carbon.apimgt.api.model.OperationPolicySpecification;

/**
 * Utility class for Operation Policy Provider
 */
public class BCentralUtil {

    private static Log log = LogFactory.getLog(BCentralUtil.class);

    /**
     * Constructs the policy name by joining the BCentral policy organization and the name of the policy.
     *
     * @param policyName name of the policy
     * @param BCentralPolicyOrg  BCentral policies organization
     * @return constructed policy name
     */
    public static String constructPolicyName(String policyName, String BCentralPolicyOrg) {
        return BCentralPolicyOrg + BCentralConstants.ORG_NAME_DIVIDER + policyName;
    }

    /**
     * Converts the flow type name in BCentral to the equivalent name in the APIM
     *
     * @param flowType the flowtype name to be transformed
     * @return APIM flow type
     */
    public static String flowTypeMapper(String flowType){

        // Any name other than requestflow or responseflow maps to "fault". Callers check
        // isValidFlow first. A null flowType throws NullPointerException.
        switch (flowType.toLowerCase()) {
            case BCentralConstants.Flows.INFLOW:
                return BCentralConstants.FlowMappings.REQUEST;
            case BCentralConstants.Flows.OUTFLOW:
                return BCentralConstants.FlowMappings.RESPONSE;
            default:
                return BCentralConstants.FlowMappings.FAULT;
        }
    }

    /**
     * Checks the validity of the flow
     *
     * @param flowType flow type of the policy
     * @return true iff flow is one of the allowed flows
     */
    public static boolean isValidFlow(String flowType) {
        boolean isValid = false;

        // Null is reported as invalid rather than throwing. The comparison ignores case.
        if (flowType != null) {
            isValid = BCentralConstants.ALLOWED_FLOWS.contains(flowType.toLowerCase());
        }
        return isValid;
    }

    /**
     * Extracts the mediation flow types from choreo-apim keywords
     *
     * @param keywords inculcates choreo-apim mediation flow types
     * @return flow types included in choreo-apim keywords
     */
    public static List<String> getFlowTypesFromKeywords(List<String> keywords){
        // A set, so a flow named by several keywords is returned once. The list order follows the
        // HashSet, not the keyword order.
        Set<String> flows = new HashSet<String>();

        for (String keyword : keywords) {
            if (keyword.contains(BCentralConstants.MEDIATION_KEYWORD_REGEX)) {
                // For "choreo-apim-mediation-request-flow" this gives ["", "request-flow"].
                // Removing the hyphens gives "requestflow", which maps to "request" if
                // ALLOWED_FLOWS contains it.
                String[] items = keyword.split( BCentralConstants.MEDIATION_KEYWORD_REGEX );

                // A keyword with the marker more than once splits into more parts and is ignored.
                if (items.length == 2) {
                    String flowType = items[1].replaceAll("-", "");
                    if (isValidFlow(flowType)) {
                        flows.add(flowTypeMapper(flowType));
                    }
                }
            }
        }

        return new ArrayList<String>(flows);
    }

    /**
     * Constructs the map which having each policy name key against its policy value
     *
     * @param bCentralOperationPolicies list of policies in bcentral
     * @return Map which has policies against each policy name key
     */
    public static Map<String, BCentralOperationPolicy> constructBCentralOperationPolicyMap(List<BCentralOperationPolicy> bCentralOperationPolicies){

        Map<String, BCentralOperationPolicy> bCentralOperationPolicyMap = new HashMap<>();
        for (BCentralOperationPolicy policy : bCentralOperationPolicies) {

            if (StringUtils.isNotBlank(policy.getName())) {

                // Policies with a blank name, version or organization are left out with a warning.
                if (StringUtils.isNotBlank(policy.getVersion())
                        && StringUtils.isNotBlank(policy.getOrganization())) {

                    // Policies that build the same key overwrite each other, so the last one in
                    // the list wins.
                    bCentralOperationPolicyMap.put(constructPolicyName(policy.getName(), policy.getOrganization()), policy);

                } else {
                    log.warn(String.format("Failed to construct the map. One or more of these "
                                    + "mandatory fields { PolicyName, PolicyVersion} was/were null in policy %s.",
                            policy.getName()));
                }
            } else {
                log.warn("Failed to construct the map. Policy name can not be null");
            }
        }

        return bCentralOperationPolicyMap;
    }

    /**
     * Constructs the map which having each policy name key against corresponding policy version values which has been ordered in descending order
     *
     * @param operationPolicyDataList list of OperationPolicyData
     * @return Map which has versions against each policy in descending order
     */
    public static Map<String, List<OperationPolicyData>> constructVersionMap(List<OperationPolicyData> operationPolicyDataList){

        Map<String, List<OperationPolicyData>> operationPolicyMap = new HashMap<>();
        for (OperationPolicyData policy : operationPolicyDataList) {

            String policyName = policy.getSpecification().getName();
            String policyVersion = policy.getSpecification().getVersion();

            // Entries missing a name or version are skipped. Each list ends up ordered by version,
            // highest first.
            if (policyName != null && policyVersion != null) {
                if (operationPolicyMap.containsKey(policyName)) {
                    List<OperationPolicyData> currentPolicyList = operationPolicyMap.get(policyName);
                    operationPolicyMap.put(policyName, orderPolicyByVersion(policy, currentPolicyList));
                } else {
                    List<OperationPolicyData> newPolicyList = new ArrayList<>();
                    newPolicyList.add(policy);
                    operationPolicyMap.put(policyName, newPolicyList);
                }
            } else {
                log.warn("Failed construct the map. One or more of these "
                        + "mandatory fields { PolicyName, PolicyVersion} was/were null.");
            }
        }

        return operationPolicyMap;
    }

    /**
     * Orders the policy versions in each policy for descending order
     *
     * @param policy operation policy
     * @param currentPolicyList list of operation policy versions
     * @return orderd List of OperationPolicyData
     */
    public static List<OperationPolicyData> orderPolicyByVersion(OperationPolicyData policy, List<OperationPolicyData> currentPolicyList) {

        // Mutates the list it is given and returns that same list.
        currentPolicyList.add(policy);
        // Versions compare as plain strings, so ordering is lexicographic. Sorting ascending and
        // then reversing gives descending order, and equal versions end up in reverse insertion
        // order.
        currentPolicyList.sort(Comparator.comparing(policy2 -> policy2.getSpecification().getVersion()));

        Collections.reverse(currentPolicyList);
        return currentPolicyList;
    }

    /**
     * Read title and description from policy readme file
     *
     * @param markdown read me content
     * @param version  mediation policy version
     * @return readMeData which consist of display name and description
     */
    public static ReadMeData getNameAndDescriptionFromReadme(String markdown, String version) {
        ReadMeData readMeData = new ReadMeData();
        // Matches the first line that starts with exactly one '#'. Lines starting with "##" are
        // excluded by the lookahead.
        Pattern h1Pattern = Pattern.compile("(?m)^#(?!#)(.*)");
        Matcher h1Matcher = h1Pattern.matcher(markdown);
        // Only "Overview" is matched case-insensitively. Group 2 is the text up to the next '#'.
        Pattern descriptionPattern = Pattern.compile("(#{2}\\s*(?i)Overview)([\\S\\s]*?)(#)");
        Matcher descriptionMatcher = descriptionPattern.matcher(markdown);
        // Fallback for an Overview section with no later '#'. Without multiline mode, '$' anchors
        // at the end of the input.
        Pattern descriptionToEndPattern = Pattern.compile("(#{2}\\s*(?i)Overview)([\\S\\s]*?)($)");
        Matcher descriptionToEndMatcher = descriptionToEndPattern.matcher(markdown);

        if (h1Matcher.find()) {
            // group() still includes the leading '#'. For "# Add Header" and version 1.0.0 this
            // yields "Add Header (1.0.0)".
            String displayName = h1Matcher.group().substring(1).trim() + " (" + version + ")";
            readMeData.setDisplayName(displayName);
        }
        if (descriptionMatcher.find()) {
            String description = descriptionMatcher.group(2);
            // Drops the last character before the next heading marker; trim removes any remaining
            // whitespace.
            description = description.substring(0, description.length() - 1);
            readMeData.setDescription(description.trim());
        }
        // Only used when the first pattern set no description.
        if ((readMeData.getDescription() == null) && descriptionToEndMatcher.find()) {
            String description = descriptionToEndMatcher.group(2);
            readMeData.setDescription(description.trim());
        }

        return readMeData;
    }

    /**
     * Get the attributes from the spec yaml
     *
     * @param modules                     modules from the spec yaml
     * @param operationPolicySpecification Value of operation policy specification class
     * @return OperationPolicySpecification
     * @throws BCentralException if the modules array or a functions array is empty
     */
    public static OperationPolicySpecification getPolicySpecAttributes(JsonArray modules,
                                                                              OperationPolicySpecification operationPolicySpecification) throws BCentralException {

        // Rejects an empty modules array and any module whose functions array is empty.
        if (modules.size() > 0) {
            for (JsonElement module : modules) {
                JsonArray functions = module.getAsJsonObject().get(BCentralConstants.FUNCTIONS).getAsJsonArray();

                if (functions.size() > 0) {
                    for (JsonElement function : functions) {
                        JsonObject policyFunction = function.getAsJsonObject();
                        JsonArray parameters = policyFunction.get(BCentralConstants.PARAMETERS).getAsJsonArray();
                        JsonArray annotationAttachments = policyFunction.get(BCentralConstants.ANNOTATION_ATTACHMENTS).getAsJsonArray();

                        // Attributes come from the first function with annotations and parameters
                        // whose first annotation has a valid flow name and an orgName.
                        if (annotationAttachments != null && annotationAttachments.size() > 0) {

                            if (parameters != null && parameters.size() > 0) {
                                JsonObject firstAnnotation = annotationAttachments.get(0).getAsJsonObject();

                                if (firstAnnotation != null) {
                                    String flowType = firstAnnotation.get(BCentralConstants.NAME).getAsString();
                                    String orgName = firstAnnotation.get(BCentralConstants.ORG_NAME).getAsString();

                                    if (isValidFlow(flowType) && orgName != null) {

                                        // Once attributes are set, the next qualifying function
                                        // stops this module's function loop. Later modules are
                                        // still scanned, but they do not replace the attributes.
                                        if (operationPolicySpecification.getPolicyAttributes().size() == 0) {
                                            operationPolicySpecification.setPolicyAttributes(
                                                    getOperationAttributeFromParameters(parameters)
                                            );
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    throw new BCentralException("Function array is empty in this module");
                }
            }
        } else {
            throw new BCentralException("Modules array is empty in this package");
        }
        return operationPolicySpecification;
    }

    /**
     * Get the attributes from the parameters
     *
     * @param parameters from the spec yaml
     * @return List<OperationPolicySpecAttribute>
     */
    private static List<OperationPolicySpecAttribute> getOperationAttributeFromParameters(JsonArray parameters) {
        List<OperationPolicySpecAttribute> operationPolicySpecAttributes = new ArrayList<>();

        for (int i = 0; i < parameters.size(); i++) {

            JsonObject parameter = parameters.get(i).getAsJsonObject();
            JsonObject type = parameter.get(BCentralConstants.TYPE).getAsJsonObject();

            // Parameters whose type name is in SKIP_PARAMETERS get no attribute.
            if (!BCentralConstants.SKIP_PARAMETERS.contains(type.get(BCentralConstants.NAME).getAsString())) {

                OperationPolicySpecAttribute operationPolicySpecAttribute = new OperationPolicySpecAttribute();
                operationPolicySpecAttribute.setName(parameter.get(BCentralConstants.NAME).getAsString());
                operationPolicySpecAttribute.setDisplayName(StringUtils.capitalize(parameter.get(BCentralConstants.NAME).getAsString()));
                operationPolicySpecAttribute.setDescription(parameter.get(BCentralConstants.DESCRIPTION).getAsString());
                // An attribute is required exactly when its default value is empty.
                operationPolicySpecAttribute.setRequired(
                        StringUtils.isEmpty(parameter.get(BCentralConstants.DEFAULT_VALUE).getAsString())
                );
                // The capitalized type name must match an AttributeType constant, e.g. "string"
                // becomes "String". Otherwise valueOf throws IllegalArgumentException.
                operationPolicySpecAttribute.setType(OperationPolicySpecAttribute.AttributeType.valueOf(
                        StringUtils.capitalize(type.get(BCentralConstants.NAME).getAsString()))
                );

                operationPolicySpecAttribute.setDefaultValue(parameter.get(BCentralConstants.DEFAULT_VALUE).getAsString());
                operationPolicySpecAttributes.add(operationPolicySpecAttribute);
            }
        }
        return operationPolicySpecAttributes;
    }
}

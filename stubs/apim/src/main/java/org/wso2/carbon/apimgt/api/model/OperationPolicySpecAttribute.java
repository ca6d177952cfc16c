/*
 * Stand-in for the API manager host's OperationPolicySpecAttribute: one parameter of an operation
 * policy, typed by AttributeType.
 */
package org.wso2.carbon.apimgt.api.model;

public class OperationPolicySpecAttribute {

    /**
     * One constant per capitalised parameter type name of the package docs.
     */
    public enum AttributeType {
        String,
        Int,
        Float,
        Decimal,
        Boolean
    }

    private String name;
    private String displayName;
    private String description;
    private boolean required;
    private AttributeType type;
    private String defaultValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public AttributeType getType() {
        return type;
    }

    public void setType(AttributeType type) {
        this.type = type;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}

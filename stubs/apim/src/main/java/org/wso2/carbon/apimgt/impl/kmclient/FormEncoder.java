/*
 * Stand-in for the API manager host's FormEncoder: feign-form's encoder of form parameters.
 */
package org.wso2.carbon.apimgt.impl.kmclient;

public class FormEncoder extends feign.form.FormEncoder {
}

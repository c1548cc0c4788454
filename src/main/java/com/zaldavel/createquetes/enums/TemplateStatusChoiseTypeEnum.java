/*
 * Two constants, FROM_CREATE_STATUS and FROM_TEMPLATE_STATUS, with no fields or methods.
 */
package com.zaldavel.createquetes.enums;

public enum TemplateStatusChoiseTypeEnum {
    FROM_CREATE_STATUS,
    FROM_TEMPLATE_STATUS
}

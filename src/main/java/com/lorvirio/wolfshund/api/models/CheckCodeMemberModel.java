/*
 * The check_code answer, filled by Gson from its JSON fields.
 */
package com.lorvirio.wolfshund.api.models;

public class CheckCodeMemberModel {

    public int allTimePremium;
    public int days;
}

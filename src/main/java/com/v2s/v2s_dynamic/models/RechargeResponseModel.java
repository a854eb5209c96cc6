/*
 * Adds nothing: this answer is only the inherited status, message and session flag.
 */
package com.v2s.v2s_dynamic.models;

public class RechargeResponseModel extends StatusMessageModel {
}

package com.zenrotor.huounion.sdk.domain.pojo;

/**
 * Stand-in for the channel SDK's sign-in result, which no registry serves.
 */
public class UserToken {
    public String cp_mem_id;
    public String cp_user_token;
}

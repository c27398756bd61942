package com.EvdaNix.EvdaNix.core.models;

/**
 * An account signed in through Facebook or Google: the provider's token and user id plus the name
 * and email it reported. Kept in memory only.
 */
public class UserSocialAccount
{
    private String first_name;
    private String last_name;
    private String email;
    private String token;
    private String userId;
    /**
     * "facebook" or "google".
     */
    private String social_provider;

    public String getFirst_name()
    {
        return first_name;
    }

    public void setFirst_name(String first_name)
    {
        this.first_name = first_name;
    }

    public String getLast_name()
    {
        return last_name;
    }

    public void setLast_name(String last_name)
    {
        this.last_name = last_name;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getSocial_provider()
    {
        return social_provider;
    }

    public void setSocial_provider(String social_provider)
    {
        this.social_provider = social_provider;
    }
}

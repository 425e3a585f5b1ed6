/*
 * Answer row filled by Gson. Only name and recommendContent can be changed after parsing, and
 * PersonIntroAdapter shows a placeholder or nothing when recommendContent is null or empty.
 */
package com.brasavia.closer.module.person;

/**
 * A recommendation of a user (JH_recommend_list): whom, and what the recommender wrote.
 */
public class IntroInfoEntity {

    private long friendId;
    private String name;
    private String headUrl;
    private String recommendContent;

    public long getFriendId() {
        return friendId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getRecommendContent() {
        return recommendContent;
    }

    public void setRecommendContent(String recommendContent) {
        this.recommendContent = recommendContent;
    }
}

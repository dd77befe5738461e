// Stand-in for the Facebook SDK's com.facebook.share.model.GameRequestContent (sign-in service's game
// requests).
package com.facebook.share.model;

/**
 * Keeps only message and filters, while the Facebook SDK's builder also sets recipients, title,
 * data, action type and object id.
 */
public final class GameRequestContent {
    public enum Filters {
        APP_USERS, APP_NON_USERS
    }

    private final String message;
    private final Filters filters;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        filters = builder.filters;
    }

    public String getMessage() {
        return message;
    }

    public Filters getFilters() {
        return filters;
    }

    public static final class Builder {
        private String message;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}

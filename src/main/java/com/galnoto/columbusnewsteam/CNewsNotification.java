/*
 * Holds five notification strings: type, category, subcategory, message and news category. They
 * are set once, either by the deprecated five-argument constructor or through Builder. After that
 * they are only read, since the class has getters and no setters.
 */
package com.galnoto.columbusnewsteam;

public class CNewsNotification {

    /**
     * Any field the Builder never set stays null.
     */
    private String notificationType,
            notificationCategory,
            notificationSubCategory,
            notificationMessage,
            notificationNewsCategory;

    /**
     * @deprecated Use the {@link Builder} instead.
     */
    @Deprecated
    public CNewsNotification(String notificationType, String notificationCategory, String notificationSubCategory,
                             String notificationMessage, String notificationNewsCategory) {
        // All five parameters are Strings, so arguments passed in the wrong order still compile;
        // the Builder names each value instead.
        this.notificationType = notificationType;
        this.notificationCategory = notificationCategory;
        this.notificationSubCategory = notificationSubCategory;
        this.notificationMessage = notificationMessage;
        this.notificationNewsCategory = notificationNewsCategory;
    }

    // Constructor using builder pattern
    private CNewsNotification(Builder builder) {
        // Copies the builder's values at build time, so later changes to the same Builder do not
        // alter objects already built.
        this.notificationType = builder.notifType;
        this.notificationCategory = builder.notifCategory;
        this.notificationSubCategory = builder.notifSubCategory;
        this.notificationMessage = builder.notifMessage;
        this.notificationNewsCategory = builder.notifNewsCategory;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getNotificationCategory() {
        return notificationCategory;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getNotificationSubCategory() {
        return notificationSubCategory;
    }

    public String getNotificationNewsCategory() {
        return notificationNewsCategory;
    }

    /**
     * Each setter stores its value and returns the same Builder for chaining. A setter called
     * twice keeps the last value, and build can be called again to make further independent
     * objects.
     */
    public static class Builder {

        private String notifType,
                notifCategory,
                notifSubCategory,
                notifMessage,
                notifNewsCategory;

        public Builder() {
        }

        public Builder notificationType(String notificationType) {
            notifType = notificationType;
            return this;
        }

        public Builder notificationCategory(String notificationCategory) {
            notifCategory = notificationCategory;
            return this;
        }

        public Builder notificationSubCategory(String notificationSubCategory) {
            notifSubCategory = notificationSubCategory;
            return this;
        }

        public Builder notificationMessage(String notificationMessage) {
            notifMessage = notificationMessage;
            return this;
        }

        public Builder notificationNewsCategory(String notificationNewsCategory) {
            notifNewsCategory = notificationNewsCategory;
            return this;
        }

        public CNewsNotification build() {
            // Each call makes a new CNewsNotification from the values set so far.
            return new CNewsNotification(this);
        }

    }
}

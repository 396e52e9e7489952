/*
 * Wraps the message list rows in the static nested MessageList. Each row has content, send and
 * read times, a Boolean status1, and the from and to user names. The outer class holds nothing
 * itself.
 */
package com.crm.entity;

import java.io.Serializable;

/**
 * Message list rows.
 */
public class MessageGsonBean implements Serializable {
    public static class MessageList implements Serializable {
        private String content;
        /**
         * Send and read times are raw Strings; no parsing happens here.
         */
        private String send_time;
        private String read_time;
        /**
         * Boxed Boolean, so it can be null when unset. Unboxing it into a boolean in that state
         * throws NullPointerException, so test for null first.
         */
        private Boolean status1;
        private String from_user_name;
        private String to_user_name;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSend_time() {
            return send_time;
        }

        public void setSend_time(String send_time) {
            this.send_time = send_time;
        }

        public String getRead_time() {
            return read_time;
        }

        public void setRead_time(String read_time) {
            this.read_time = read_time;
        }

        public Boolean getStatus1() {
            return status1;
        }

        public void setStatus1(Boolean status1) {
            this.status1 = status1;
        }

        public String getFrom_user_name() {
            return from_user_name;
        }

        public void setFrom_user_name(String from_user_name) {
            this.from_user_name = from_user_name;
        }

        public String getTo_user_name() {
            return to_user_name;
        }

        public void setTo_user_name(String to_user_name) {
            this.to_user_name = to_user_name;
        }
    }
}

/*
 * Models an item lifecycle as a small state machine. Status gives each state a byte code of 0x00,
 * 0x01, 0x02 or 0x04. HandleType names the operations. StatusManagerEnum lists each allowed move
 * as an operation, a current code and a target code. getGoStatus scans that table for the row
 * matching the operation and the current code, then turns the target code back into a Status
 * through getStatusByCode. A pair with no row yields null.
 */
package com.fenrolor.adsp.ability.apiengine.enums;

public class StatusManager {
    public enum Status {
        /**
         * 状态枚举
         */
        LESS((byte) 0x00, "无状态"),
        REGISTERED((byte) 0x01, "已注册"),
        BE_DOWNLINE((byte) 0x02, "已下线"),
        PUBLISHED((byte) 0x04, "已发布");

        private byte code;
        private String name;

        Status(byte code, String name) {
            this.code = code;
            this.name = name;
        }

        public byte getCode() {
            return code;
        }

        public void setCode(byte code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * 通过状态编码获取状态
         *
         * @param code 状态编码
         * @return 状态
         */
        public static Status getStatusByCode(byte code) {
            // Linear scan over the four constants; a code that none holds, such as 0x03, returns
            // null.
            for (Status s : Status.values()) {
                if (s.getCode() == code) {
                    return s;
                }
            }
            return null;
        }
    }

    /**
     * REGISTER has no row in StatusManagerEnum, so getGoStatus returns null for it whatever the
     * current code.
     */
    public enum HandleType {
        /**
         * 操作类型枚举
         */
        GENERATE, REGISTER, PUBLISH, DOWNLINE, DELETE;
    }

    public enum StatusManagerEnum {
        /**
         * 流转管理枚举
         */
        GENERATE_REGISTER(HandleType.GENERATE, Status.LESS.code, Status.REGISTERED.code),
        /**
         * PUBLISH appears in two rows, from REGISTERED and from BE_DOWNLINE, and both lead to
         * PUBLISHED; the current code decides which row matches.
         */
        PUBLISH_PUBLISHED(HandleType.PUBLISH, Status.REGISTERED.code, Status.PUBLISHED.code),
        /**
         * DELETE leads back to LESS only from REGISTERED or BE_DOWNLINE; no row covers deleting
         * from PUBLISHED.
         */
        DELETE_REGISTERED(HandleType.DELETE, Status.REGISTERED.code, Status.LESS.code),
        DOWNLINE_PUBLISHED(HandleType.DOWNLINE, Status.PUBLISHED.code, Status.BE_DOWNLINE.code),
        PUBLISH_DOWNLINE(HandleType.PUBLISH, Status.BE_DOWNLINE.code, Status.PUBLISHED.code),
        DELETE_DOWNLINE(HandleType.DELETE, Status.BE_DOWNLINE.code, Status.LESS.code);

        /**
         * 操作
         */
        private HandleType handleType;
        /**
         * 当前状态
         */
        private byte currentStatusCode;
        /**
         * 目标状态
         */
        private byte goStatusCode;

        StatusManagerEnum(HandleType handleType, byte currentStatusCode, byte goStatusCode) {
            this.handleType = handleType;
            this.currentStatusCode = currentStatusCode;
            this.goStatusCode = goStatusCode;
        }

        public HandleType getHandleType() {
            return handleType;
        }

        public void setHandleType(HandleType handleType) {
            this.handleType = handleType;
        }

        public byte getCurrentStatusCode() {
            return currentStatusCode;
        }

        public void setCurrentStatusCode(byte currentStatusCode) {
            this.currentStatusCode = currentStatusCode;
        }

        public byte getGoStatusCode() {
            return goStatusCode;
        }

        public void setGoStatusCode(byte goStatusCode) {
            this.goStatusCode = goStatusCode;
        }

        /**
         * 通过操作类型及当前状态编码找出流转后的状态
         *
         * @param handleType        操作类型
         * @param currentStatusCode 当前状态编码
         * @return 流转后的状态
         */
        public static Status getGoStatus(HandleType handleType, byte currentStatusCode) {
            for (StatusManagerEnum s : StatusManagerEnum.values()) {
                // Operations compare by enum identity and codes by byte equality; the first row in
                // declaration order that matches both is used.
                if (s.getHandleType() == handleType &&
                    s.getCurrentStatusCode() == currentStatusCode) {
                    // For example, PUBLISH with current code 0x02 matches PUBLISH_DOWNLINE, whose
                    // target 0x04 resolves to PUBLISHED.
                    return Status.getStatusByCode(s.goStatusCode);
                }
            }
            return null;
        }
    }

    /**
     * Runs the PUBLISH from BE_DOWNLINE case and prints the name of PUBLISHED; for a pair with no
     * row, goStatus would be null and getName would throw NullPointerException.
     */
    public static void main(String[] args) {
        Status goStatus = StatusManagerEnum.getGoStatus(HandleType.PUBLISH, Status.BE_DOWNLINE.code);
        System.out.println("流向的状态是：" + goStatus.getName());
    }
}

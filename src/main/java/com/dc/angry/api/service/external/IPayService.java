/*
 * Payment value types: ClientProduct and Role name the product and the paying role by id, and
 * PayEx carries a numeric failure code.
 */
package com.dc.angry.api.service.external;

public interface IPayService {

    /** A product as the game names it. */
    class ClientProduct {
        public String productId;

        public ClientProduct(String productId) {
            this.productId = productId;
        }
    }

    /** The game role that pays. */
    class Role {
        public String roleId;

        public Role(String roleId) {
            this.roleId = roleId;
        }
    }

    /** A failed purchase; code 906011 means the user cancelled it. */
    class PayEx extends RuntimeException {
        public final int code;

        public PayEx(int code, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
        }
    }

    enum PayExFactory {
        PAY_PURCHASE_ERROR(906012);

        public final int code;

        PayExFactory(int code) {
            this.code = code;
        }

        public PayEx create(Exception cause) {
            // The message comes from the cause, so it is null when the cause has none; the code is
            // this constant's own, 906012 for PAY_PURCHASE_ERROR.
            return new PayEx(code, cause.getMessage(), cause);
        }
    }
}

// Stand-in of Vault's economy response, for building and trying the plug-in.
package net.milkbowl.vault.economy;

public class EconomyResponse {

    /** Why the transaction failed, or null. */
    public final String errorMessage;
    private final boolean success;

    public EconomyResponse(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess() {
        return success;
    }
}

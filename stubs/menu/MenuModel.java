// Stand-in for appcompat's MenuBuilder (not served); callers only pass it along.
package menu;

public final class MenuModel {
}

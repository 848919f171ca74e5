package excel.pay;

/**
 * Owner of the Alipay plugin install dialog, the type that ApkInstallListener keeps.
 */
final class MainFrame {
}

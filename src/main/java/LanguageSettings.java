/**
 * A single static int setting, zero by default.
 */
public class LanguageSettings {
   // Language of the texts and of the site, 0 for the default. Sent at login and with the world
   // list request.
   static int collator;
}

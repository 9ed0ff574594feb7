/*
 * Each text is one object holding its translations in an array indexed by language; get picks an
 * entry with a fallback and can fill in a %0 placeholder, and locale maps the same index to a
 * java.util.Locale. All texts are static finals, built once when the class is first initialised.
 */
import java.util.Locale;

/**
 * The game's own texts by name, each in the languages the client offers: index 0 English,
 * 1 German, 2 French, 3 Portuguese. A language without its own text gets the English one.
 */
public class LocalizedText {
	static final LocalizedText menuTitle = new LocalizedText("Choose an option", "Option wählen", "Choisissez une option", "Escolha uma opção");
	/**
	 * The same object as menuTitle, not a copy, so both names always give identical words.
	 */
	static final LocalizedText titleText = menuTitle;
	static final LocalizedText defaultEntryText = new LocalizedText("Cancel", "Abbrechen", "Annuler", "Cancelar");
	static final LocalizedText attackOption = new LocalizedText("Attack", "Angreifen", "Attaquer", "Atacar");
	static final LocalizedText attackOptionAlt = new LocalizedText("Fight", "Kämpfen", "Combattre", "Lutar");
	static final LocalizedText levelLabel = new LocalizedText("level-", "Stufe-", "niveau-", "nível-");
	static final LocalizedText levelLabelAlt = new LocalizedText("rating: ", "Wertung: ", "cote : ", "pontos: ");
	static final LocalizedText groundOption = new LocalizedText("Take", "Nehmen", "Prendre", "Pegar");
	static final LocalizedText extraOption = new LocalizedText("Examine", "Untersuchen", "Examiner", "Examinar");
	static final LocalizedText inventoryOption = new LocalizedText("Drop", "Fallen lassen", "Poser", "Largar");
	/**
	 * Shares inventoryOption's instance, so the two can never give different words.
	 */
	static final LocalizedText notedOption = inventoryOption;
	/**
	 * %0 marks where get(language, value) puts the value: German puts it first, the other three
	 * after the verb.
	 */
	static final LocalizedText copyOption = new LocalizedText("Drop %0", "%0 fallen lassen", "Poser %0", "Largar %0");
	static final LocalizedText membersItemName = new LocalizedText("Members' item", "Mitglieder-Gegenstand", "Objet pour membres", "Item de membros");
	/**
	 * German differs here with T, and with Mio. on the next line; the rest keep K and M.
	 */
	static final LocalizedText thousandSuffix = new LocalizedText("K", "T", "K", "K");
	static final LocalizedText millionSuffix = new LocalizedText("M", "Mio.", "M", "M");
	static final LocalizedText listFull = new LocalizedText("Your ignore list is full: it holds 100 names at most.", "Deine Ignorieren-Liste ist voll: sie fasst höchstens 100 Namen.", "Votre liste d'ignorés est pleine : 100 noms au plus.", "Sua lista de ignorados está cheia: no máximo 100 nomes.");
	static final LocalizedText alreadyInList = new LocalizedText(" is on your ignore list already.", " steht schon auf deiner Ignorieren-Liste.", " est déjà dans votre liste d'ignorés.", " já está na sua lista de ignorados.");
	/**
	 * removePrefix and removeSuffix wrap a name: English reads First take, then the name, then off
	 * your friends list.
	 */
	static final LocalizedText removePrefix = new LocalizedText("First take ", "Nimm zuerst ", "Retirez d'abord ", "Primeiro tire ");
	static final LocalizedText removeSuffix = new LocalizedText(" off your friends list.", " von deiner Freundesliste.", " de votre liste d'amis.", " da sua lista de amigos.");
	static final LocalizedText cannotAddSelf = new LocalizedText("You cannot put yourself on your own list.", "Du kannst dich nicht selbst auf deine Liste setzen.", "Vous ne pouvez pas vous ajouter à votre propre liste.", "Você não pode se pôr na sua própria lista.");
	static final LocalizedText notFoundText = new LocalizedText("Nobody found with the name ", "Niemand gefunden mit dem Namen ", "Personne trouvé au nom de ", "Ninguém encontrado com o nome ");
	static final LocalizedText playerNotFound = new LocalizedText("No player found: ", "Kein Spieler gefunden: ", "Aucun joueur trouvé : ", "Nenhum jogador encontrado: ");
	static final LocalizedText onlineSuffix = new LocalizedText(" has come online.", " ist jetzt online.", " vient de se connecter.", " entrou no jogo.");
	static final LocalizedText offlineSuffix = new LocalizedText(" has gone offline.", " ist jetzt offline.", " vient de se déconnecter.", " saiu do jogo.");
	static final LocalizedText loadingText = new LocalizedText("Loading, please wait.", "Wird geladen, bitte warten.", "Chargement en cours, patientez.", "Carregando, aguarde.");

	/**
	 * Every text built here has four entries, and index 0 is the fallback both get methods rely
	 * on.
	 */
	private final String[] texts;

	LocalizedText(String... texts) {
		this.texts = texts;
	}

	/**
	 * The text in the given language.
	 */
	final String get(int language, int guard) {
		// Out of range or null falls back to index 0: language 5 or -1 gives the English text.
		if (language >= 0 && language < texts.length && texts[language] != null)
			return texts[language];
		return texts[0];
	}

	/**
	 * The text in the given language with its %0 replaced by value.
	 */
	final String get(int language, String value) {
		// Goes through get(language, 0), so the same fallback applies, and every %0 is replaced:
		// copyOption in language 1 with Axe gives Axe fallen lassen. String.replace throws on a
		// null value.
		return get(language, 0).replace("%0", value);
	}

	/**
	 * Uses the texts' indices; anything but 1, 2 or 3, negatives included, gives English, and
	 * Portuguese is built from the pt code since Locale has no constant for it.
	 */
	static final Locale locale(int language) {
		switch (language) {
		case 1:
			return Locale.GERMAN;
		case 2:
			return Locale.FRENCH;
		case 3:
			return new Locale("pt");
		default:
			return Locale.ENGLISH;
		}
	}
}

/*
 * Computes a fixed boolean circuit over the numbered words of a BitsliceState, using only AND, OR,
 * XOR, NOT and AND-NOT, so each bit position of a word is computed independently of the others.
 * KeccakRound keeps the state object it is given, and transform reads and rewrites that object's
 * words in one strict order. Most words act as temporaries for a few steps and are then reused
 * under the same name. Selected words are updated by XOR-ing a freshly built term into their own
 * previous value. Later steps read words that earlier steps have just rewritten, so the method is
 * one data-dependent chain: moving, dropping or repeating a statement changes the final contents
 * of the state.
 */
package unnamed;

// Bitsliced boolean circuit that updates the shared state words in place; the byte arrays are not read.
final class KeccakRound implements BlockTransform {

    /**
     * The one state object whose words transform rewrites. The constructor stores the reference as
     * given, so any other code holding the same BitsliceState sees every change after a call, and
     * two instances built on one state act on the same words.
     */
    private BitsliceState state;

    /**
     * Stores the given state without checking it. With null, the first statement of transform
     * dereferences it and Java throws NullPointerException at call time, not at construction.
     */
    KeccakRound(BitsliceState state) {
        this.state = state;
    }

    /**
     * The output array is never written either, so all effect goes to the shared words. The result
     * depends only on the word values present when the call starts, and each call applies the
     * whole sequence once more to them.
     */
    @Override
    public final void transform(byte[] input, byte[] output) {
        // Builds w1 = (((w26 & w66) ^ w139) | w42) & ~w124 over four steps, and w1 is finished
        // only when the updated w144 is XOR-ed into it below. Per bit, with w26=1, w66=1, w139=0,
        // w42=0, w124=0: 1&1=1, 1^0=1, 1|0=1, 1&~0=1.
        state.w1 = state.w26 & state.w66;

        state.w1 = state.w139 ^ state.w1;

        state.w1 = state.w1 | state.w42;

        state.w1 = state.w1 & ~state.w124;

        // w177 = (w26 & ~w4) ^ w50 is a temporary whose only job here is to update w144 in place.
        // That updated w144 is what completes w1 in the next step, so w144 must change before w1
        // reads it.
        state.w177 = state.w26 & ~state.w4;

        state.w177 = state.w50 ^ state.w177;

        state.w144 = state.w177 ^ state.w144;

        state.w1 = state.w144 ^ state.w1;

        // The next groups share one shape: a term from w26 (AND or AND-NOT with another word, here
        // w181's own old value) is XOR-ed with a partner word, then folded into a running word.
        // Here w138 goes into w174, and below w100 goes into w148, w44 into w64 and w139 into
        // w168. Each temporary is consumed by its fold before it is rebuilt; for example, w138
        // feeds w174 before it is recomputed from w26 & ~w4.
        state.w181 = state.w26 & ~state.w181;

        state.w181 = state.w184 ^ state.w181;

        state.w138 = state.w181 ^ state.w138;

        state.w174 = state.w138 ^ state.w174;

        state.w138 = state.w26 & ~state.w4;

        state.w138 = state.w66 ^ state.w138;

        state.w100 = state.w138 ^ state.w100;

        state.w148 = state.w100 ^ state.w148;

        state.w100 = state.w26 & ~state.w50;

        state.w44 = state.w100 ^ state.w44;

        state.w64 = state.w44 ^ state.w64;

        state.w139 = state.w26 & state.w139;

        state.w139 = state.w180 ^ state.w139;

        state.w168 = state.w139 ^ state.w168;

        // w139 is reused straight after its fold into w168: it is masked by w42 and XOR-ed with
        // w71. It is not read again until w34 masks it much further down.
        state.w139 = state.w42 & state.w139;

        state.w139 = state.w71 ^ state.w139;

        // Reads the old w186 before overwriting it. After five steps, w186 = (w124 | (w127 ^ (w42
        // & ~(w186 ^ w26)))) ^ w168, using the w168 just updated above, so this group must follow
        // that fold.
        state.w186 = state.w186 ^ state.w26;

        state.w186 = state.w42 & ~state.w186;

        state.w186 = state.w127 ^ state.w186;

        state.w186 = state.w124 | state.w186;

        state.w186 = state.w168 ^ state.w186;

        // A running parity: each step XORs the previous result into the next word. At the end, w5
        // holds w122 ^ w128 ^ w101 ^ w82 ^ w5 of the entry values. With all five bits 1, the steps
        // give w128=0, w101=1, w82=0, w5=1. The three intermediate words are overwritten right
        // after, so only w5 keeps this parity.
        state.w128 = state.w122 ^ state.w128;

        state.w101 = state.w128 ^ state.w101;

        state.w82 = state.w101 ^ state.w82;

        state.w5 = state.w82 ^ state.w5;

        // With w5 updated, masks are built from w5, w21 and w37. Because w82 starts as w21 | w5,
        // w128 = w82 & ~w21 reduces to w5 & ~w21, and w82 ends as w5 ^ ((w21 | w5) & ~w37).
        // Example: w5=1, w21=0, w37=1 gives w128=1 and w82 = 1 ^ 0 = 1.
        state.w82 = state.w21 | state.w5;

        state.w101 = state.w37 | state.w82;

        state.w128 = state.w82 & ~state.w21;

        state.w82 = state.w82 & ~state.w37;

        state.w82 = state.w5 ^ state.w82;

        // w122 is reused as w5 & w21 now that its part in the parity is done. The following steps
        // read it several times before it is replaced by w154 & ~w5.
        state.w122 = state.w5 & state.w21;

        state.w168 = state.w37 | state.w122;

        state.w168 = state.w128 ^ state.w168;

        state.w165 = state.w168 ^ state.w165;

        // (w37 | w122) ^ w122 equals w37 & ~w122. For w37=1 and w122=1 this gives 0; for w37=1 and
        // w122=0 it gives 1.
        state.w128 = state.w37 | state.w122;

        state.w128 = state.w122 ^ state.w128;

        state.w127 = state.w122 & ~state.w37;

        state.w71 = state.w37 | state.w122;

        state.w71 = state.w29 & state.w71;

        // w122 ^ (w122 & ~w37) leaves w122 & w37, so w180 ends as w29 & ~(w122 & w37). With
        // w122=1, w37=1, w29=1: the first step gives 0, the second 1, and the mask gives 0.
        state.w180 = state.w122 & ~state.w37;

        state.w180 = state.w122 ^ state.w180;

        state.w180 = state.w29 & ~state.w180;

        // From here w122 means w154 & ~w5. Below, (w33 & ~w122) ^ w122 equals w33 | w122 before
        // the ~w121 mask; with w33=0 and w122=1 it gives 0 ^ 1 = 1.
        state.w122 = state.w154 & ~state.w5;

        state.w49 = state.w122 ^ state.w49;

        state.w49 = state.w121 | state.w49;

        state.w44 = state.w33 & ~state.w122;

        state.w44 = state.w122 ^ state.w44;

        state.w44 = state.w44 & ~state.w121;

        state.w100 = state.w33 & ~state.w122;

        state.w100 = state.w5 ^ state.w100;

        state.w49 = state.w100 ^ state.w49;

        // Rebuilds the plain w33 & ~w122 because the earlier copy was XOR-ed with w5 and consumed
        // by w49. The plain form is what w91 is later XOR-ed into.
        state.w100 = state.w33 & ~state.w122;

        // Since w122 = w154 & ~w5, w5 | w122 equals w5 | w154. w138 feeds w66, is folded into w28
        // and seeds w181 = w138 ^ w33. Only after those three reads is it narrowed to (w33 & w138)
        // ^ w122.
        state.w138 = state.w5 | state.w122;

        state.w66 = state.w138 & ~state.w121;

        state.w28 = state.w138 ^ state.w28;

        state.w181 = state.w138 ^ state.w33;

        state.w138 = state.w33 & state.w138;

        state.w138 = state.w122 ^ state.w138;

        state.w184 = state.w138 & ~state.w121;

        state.w144 = state.w33 & ~state.w5;

        state.w177 = state.w121 | state.w144;

        state.w177 = state.w181 ^ state.w177;

        state.w177 = state.w51 | state.w177;

        // w181 is rebuilt as w5 ^ w21 after w177 has consumed its earlier value. The next steps
        // derive w52, w166, w101, w82 and w128 from it, each masked by w29 and then by w84.
        state.w181 = state.w5 ^ state.w21;

        state.w52 = state.w181 & ~state.w37;

        state.w52 = state.w5 ^ state.w52;

        state.w166 = state.w29 & ~state.w181;

        state.w166 = state.w82 ^ state.w166;

        state.w166 = state.w84 & ~state.w166;

        state.w101 = state.w181 ^ state.w101;

        state.w101 = state.w29 & ~state.w101;

        state.w101 = state.w52 ^ state.w101;

        state.w52 = state.w181 & ~state.w37;

        state.w52 = state.w21 ^ state.w52;

        state.w82 = state.w29 & ~state.w52;

        state.w82 = state.w5 ^ state.w82;

        state.w82 = state.w84 & state.w82;

        state.w82 = state.w165 ^ state.w82;

        state.w52 = state.w29 & ~state.w52;

        state.w52 = state.w128 ^ state.w52;

        state.w52 = state.w84 & ~state.w52;

        state.w128 = state.w29 & ~state.w181;

        state.w128 = state.w168 ^ state.w128;

        state.w128 = state.w84 & state.w128;

        state.w128 = state.w101 ^ state.w128;

        // w101 and w128 come from the same value. w101 takes w121 | w128 first, because the next
        // step narrows w128 to w128 & w121 in place.
        state.w101 = state.w121 | state.w128;

        state.w128 = state.w128 & state.w121;

        state.w127 = state.w181 ^ state.w127;

        state.w180 = state.w127 ^ state.w180;

        state.w166 = state.w180 ^ state.w166;

        // w180 and w166 form a pair keyed by w121: w180 = (w121 | w166) ^ w82 is folded into w108,
        // and w166 = (w121 & w166) ^ w82 is folded into w164. The OR form must be taken before
        // w166 is narrowed.
        state.w180 = state.w121 | state.w166;

        state.w180 = state.w82 ^ state.w180;

        state.w108 = state.w180 ^ state.w108;

        // Caches w93 ^ w108 using the freshly updated w108. Nothing rewrites w180 until it is read
        // much later, when it is XOR-ed into the w162 term of the w132 group.
        state.w180 = state.w93 ^ state.w108;

        state.w166 = state.w121 & state.w166;

        state.w166 = state.w82 ^ state.w166;

        state.w164 = state.w166 ^ state.w164;

        // The updated w164 now drives three folds, each of the form (w164 masked with a word) XOR
        // another word. One goes through w119 into w41, one through w6 into w84, and one through
        // w58 into w31. Each partner word (w131, w173, w172) is read before any later reassignment
        // of it.
        state.w119 = state.w164 & state.w119;

        state.w119 = state.w131 ^ state.w119;

        state.w41 = state.w119 ^ state.w41;

        state.w119 = state.w164 ^ state.w38;

        state.w131 = state.w38 & state.w164;

        state.w6 = state.w164 & ~state.w6;

        state.w6 = state.w173 ^ state.w6;

        state.w84 = state.w6 ^ state.w84;

        state.w6 = state.w38 & ~state.w164;

        state.w173 = state.w38 & ~state.w164;

        state.w58 = state.w164 & ~state.w58;

        state.w58 = state.w172 ^ state.w58;

        state.w31 = state.w58 ^ state.w31;

        state.w58 = state.w38 & state.w164;

        // w83 becomes (w83 & ~w164) ^ w172 ^ w154, built from its own old value. It reads w172
        // before w172 is reassigned from w7 and w37, so it must stay ahead of that group.
        state.w83 = state.w83 & ~state.w164;

        state.w83 = state.w172 ^ state.w83;

        state.w83 = state.w83 ^ state.w154;

        // w71 and w52 are merged and folded into w101, then into w34. The updated w34 then masks
        // w148, w174, w64 and w139, and each is XOR-ed with a partner and folded into w161, w7,
        // w47 and w21 respectively. The w139 term uses the w1 built at the start.
        state.w71 = state.w127 ^ state.w71;

        state.w52 = state.w71 ^ state.w52;

        state.w101 = state.w52 ^ state.w101;

        state.w34 = state.w101 ^ state.w34;

        state.w148 = state.w34 & state.w148;

        state.w148 = state.w68 ^ state.w148;

        state.w161 = state.w148 ^ state.w161;

        state.w174 = state.w34 & state.w174;

        state.w174 = state.w186 ^ state.w174;

        state.w7 = state.w174 ^ state.w7;

        state.w64 = state.w34 & ~state.w64;

        state.w64 = state.w74 ^ state.w64;

        state.w47 = state.w64 ^ state.w47;

        // Four words receive the same w47 & w31. Each copy is later XOR-ed with a different term:
        // w186 with w39, w74 with w167, w174 with w100, and w64 with w155.
        state.w64 = state.w47 & state.w31;

        state.w74 = state.w47 & state.w31;

        state.w174 = state.w47 & state.w31;

        state.w186 = state.w47 & state.w31;

        state.w139 = state.w34 & ~state.w139;

        state.w139 = state.w1 ^ state.w139;

        state.w21 = state.w139 ^ state.w21;

        // Reads w21 right after w139 was folded into it, so w84 | w21 uses the new w21.
        state.w139 = state.w84 | state.w21;

        // w128 ^ w52 is folded into w149, and the updated w149 keys the next group. Each term is
        // w149 combined with a word, XOR-ed with another, then masked by w2 through AND, AND-NOT
        // or OR, and pairs of terms are XOR-ed together. For the w60 term with w149=1, w60=1,
        // w97=0, w2=0: 1&1=1, 1^0=1, 1&~0=1.
        state.w128 = state.w52 ^ state.w128;

        state.w149 = state.w128 ^ state.w149;

        state.w114 = state.w114 & state.w149;

        state.w114 = state.w171 ^ state.w114;

        state.w60 = state.w60 & state.w149;

        state.w60 = state.w97 ^ state.w60;

        state.w60 = state.w60 & ~state.w2;

        state.w60 = state.w114 ^ state.w60;

        state.w114 = state.w149 & ~state.w81;

        state.w114 = state.w175 ^ state.w114;

        state.w114 = state.w114 | state.w2;

        state.w175 = state.w149 & ~state.w142;

        state.w175 = state.w19 ^ state.w175;

        state.w175 = state.w175 | state.w2;

        state.w94 = state.w149 & ~state.w94;

        state.w94 = state.w142 ^ state.w94;

        state.w94 = state.w2 & state.w94;

        state.w56 = state.w56 & state.w149;

        state.w56 = state.w40 ^ state.w56;

        // w171 is read by the first w114 term above before it is overwritten here with (w149 |
        // w171) ^ w81. That new value is XOR-ed into both w114 and w94, so the two results share
        // it.
        state.w171 = state.w149 | state.w171;

        state.w171 = state.w81 ^ state.w171;

        state.w114 = state.w171 ^ state.w114;

        state.w94 = state.w171 ^ state.w94;

        state.w102 = state.w102 ^ state.w149;

        state.w175 = state.w102 ^ state.w175;

        state.w167 = state.w149 & state.w167;

        state.w167 = state.w97 ^ state.w167;

        state.w167 = state.w167 | state.w2;

        state.w167 = state.w56 ^ state.w167;

        state.w56 = state.w19 & ~state.w149;

        state.w56 = state.w2 | state.w56;

        state.w97 = state.w149 & ~state.w97;

        state.w97 = state.w95 ^ state.w97;

        state.w56 = state.w97 ^ state.w56;

        state.w97 = state.w149 & ~state.w24;

        state.w97 = state.w72 ^ state.w97;

        state.w97 = state.w97 & ~state.w2;

        // w19 ^ w149 is taken only after w175 and w56 have read the plain w19, so the order of
        // these reads matters.
        state.w19 = state.w19 ^ state.w149;

        state.w97 = state.w19 ^ state.w97;

        state.w136 = state.w149 & ~state.w136;

        state.w136 = state.w158 ^ state.w136;

        state.w136 = state.w2 | state.w136;

        state.w183 = state.w149 & state.w183;

        state.w183 = state.w185 ^ state.w183;

        state.w136 = state.w183 ^ state.w136;

        // w183 and w185 both start as w33 & ~w5. w185 is refined at once (XOR w122, mask ~w121,
        // XOR w95, OR w51, XOR w49), while w183 stays unchanged until w91 is XOR-ed into it.
        state.w183 = state.w33 & ~state.w5;

        state.w185 = state.w33 & ~state.w5;

        state.w185 = state.w122 ^ state.w185;

        state.w185 = state.w185 & ~state.w121;

        // w158 = w154 | w5 seeds three words with w33 & ~w158: w19, w72 (XOR-ed with the older
        // w122) and w122 itself. w122 becomes (w33 & ~w158) ^ w158, which is w33 | w158. After
        // that, w158 is reused as w154 & w5.
        state.w158 = state.w154 | state.w5;

        state.w19 = state.w33 & ~state.w158;

        state.w72 = state.w33 & ~state.w158;

        state.w72 = state.w122 ^ state.w72;

        state.w122 = state.w33 & ~state.w158;

        state.w122 = state.w158 ^ state.w122;

        state.w158 = state.w154 & state.w5;

        // w95 = w5 & ~w154 together with w154 & w5 and the earlier w154 & ~w5 split the bits of
        // w154 | w5 into three disjoint parts.
        state.w95 = state.w5 & ~state.w154;

        state.w185 = state.w95 ^ state.w185;

        state.w185 = state.w51 | state.w185;

        state.w185 = state.w49 ^ state.w185;

        state.w49 = state.w33 & ~state.w95;

        state.w49 = state.w95 ^ state.w49;

        state.w49 = state.w121 & ~state.w49;

        state.w49 = state.w144 ^ state.w49;

        state.w49 = state.w51 | state.w49;

        // w5 & ~w95 equals w5 & w154, so w144 here has the same value as w158. It is OR-ed with
        // w121 into w102 and folded into w91.
        state.w144 = state.w5 & ~state.w95;

        state.w102 = state.w121 | state.w144;

        state.w91 = state.w144 ^ state.w91;

        state.w177 = state.w91 ^ state.w177;

        state.w91 = state.w33 & state.w95;

        state.w91 = state.w95 ^ state.w91;

        state.w171 = state.w91 & state.w121;

        state.w171 = state.w144 ^ state.w171;

        state.w171 = state.w51 | state.w171;

        state.w66 = state.w91 ^ state.w66;

        state.w66 = state.w51 | state.w66;

        state.w144 = state.w121 | state.w91;

        state.w144 = state.w138 ^ state.w144;

        state.w171 = state.w144 ^ state.w171;

        state.w102 = state.w91 ^ state.w102;

        state.w102 = state.w102 & ~state.w51;

        // w91 is reassigned to w154 ^ w5 after its previous value fed w177, w66 and w144. This new
        // w91 is the one read by the later w19, w183, w44 and w166 steps and by the final
        // statement.
        state.w91 = state.w154 ^ state.w5;

        state.w100 = state.w91 ^ state.w100;

        state.w100 = state.w100 & ~state.w121;

        state.w100 = state.w122 ^ state.w100;

        state.w102 = state.w100 ^ state.w102;

        // w123 masks the combined w100/w102 term. The result, XOR-ed with w171, is folded into
        // w135, which keys the next group together with w26, w10, w34 and w105.
        state.w102 = state.w123 & ~state.w102;

        state.w102 = state.w171 ^ state.w102;

        state.w135 = state.w102 ^ state.w135;

        state.w102 = state.w26 & state.w135;

        state.w102 = state.w102 & ~state.w34;

        state.w102 = state.w105 | state.w102;

        // w171 = w10 ^ w135 and w144 = w10 & ~w135 split the pair. w138 and w142 both start as w26
        // & w144 and then diverge through different masks by w34 and w105.
        state.w171 = state.w10 ^ state.w135;

        state.w100 = state.w26 & state.w171;

        state.w122 = state.w171 ^ state.w26;

        state.w144 = state.w10 & ~state.w135;

        state.w138 = state.w26 & state.w144;

        state.w138 = state.w10 ^ state.w138;

        state.w81 = state.w138 | state.w34;

        state.w81 = state.w10 ^ state.w81;

        state.w81 = state.w105 | state.w81;

        state.w142 = state.w26 & state.w144;

        state.w128 = state.w34 & ~state.w142;

        state.w128 = state.w10 ^ state.w128;

        state.w52 = state.w34 & ~state.w142;

        state.w52 = state.w171 ^ state.w52;

        state.w142 = state.w34 & state.w142;

        state.w142 = state.w26 ^ state.w142;

        state.w142 = state.w142 & ~state.w105;

        state.w142 = state.w52 ^ state.w142;

        state.w52 = state.w26 & ~state.w144;

        state.w52 = state.w135 ^ state.w52;

        // (w26 & ~w135) ^ w135 equals w26 | w135, so w1 is that union before the ~w34 mask. For
        // w26=1 and w135=0 it gives 1 ^ 0 = 1.
        state.w1 = state.w26 & ~state.w135;

        state.w1 = state.w135 ^ state.w1;

        state.w148 = state.w1 & ~state.w34;

        state.w148 = state.w26 ^ state.w148;

        state.w148 = state.w105 | state.w148;

        state.w1 = state.w1 & ~state.w34;

        // The w175 and w94 terms from the w149 group are merged under w135 and folded into w37.
        // The new w37 and w7 then seed pair words for later groups.
        state.w175 = state.w135 & ~state.w175;

        state.w175 = state.w94 ^ state.w175;

        state.w37 = state.w175 ^ state.w37;

        // Besides w175 = w7 ^ w37, w94 = w7 & w37 and w71 = w7 | w37, the words w68 and w101
        // reduce to w37 & ~w7, and w127 and w172 reduce to w7 & ~w37. Example: w7=1, w37=0 gives
        // w175=1, w94=0, w71=1, w68=0, w127=1.
        state.w175 = state.w7 ^ state.w37;

        state.w94 = state.w7 & state.w37;

        state.w68 = state.w37 & ~state.w94;

        state.w101 = state.w37 & ~state.w7;

        state.w71 = state.w7 | state.w37;

        state.w127 = state.w71 & ~state.w37;

        state.w172 = state.w7 & ~state.w37;

        state.w167 = state.w135 & ~state.w167;

        state.w167 = state.w114 ^ state.w167;

        state.w89 = state.w167 ^ state.w89;

        state.w167 = state.w135 & state.w10;

        state.w167 = state.w26 & state.w167;

        state.w167 = state.w144 ^ state.w167;

        state.w167 = state.w34 & state.w167;

        // w114 = w10 | w135 keys the next terms. w144 is reused as w114 ^ w26 only after w166 has
        // read the old w144 = w10 & ~w135.
        state.w114 = state.w10 | state.w135;

        state.w166 = state.w26 & ~state.w114;

        state.w166 = state.w144 ^ state.w166;

        state.w166 = state.w166 & ~state.w34;

        state.w144 = state.w114 ^ state.w26;

        state.w167 = state.w144 ^ state.w167;

        state.w81 = state.w167 ^ state.w81;

        state.w100 = state.w114 ^ state.w100;

        state.w100 = state.w100 | state.w34;

        state.w100 = state.w138 ^ state.w100;

        // The w60 and w136 terms from the w149 group are merged under w135 and folded into w67.
        // w60 is then reused as w34 & ~(w26 & ~w135).
        state.w60 = state.w135 & ~state.w60;

        state.w60 = state.w136 ^ state.w60;

        state.w67 = state.w60 ^ state.w67;

        state.w60 = state.w26 & ~state.w135;

        state.w60 = state.w34 & ~state.w60;

        // w136 runs through w34, w10, w105, w100, w2 and w81 in turn and ends folded into w134.
        // Each mask is applied after the preceding XOR, so reordering them changes which bits are
        // cleared.
        state.w136 = state.w26 & state.w135;

        state.w136 = state.w171 ^ state.w136;

        state.w136 = state.w136 | state.w34;

        state.w136 = state.w10 ^ state.w136;

        state.w136 = state.w136 & ~state.w105;

        state.w136 = state.w100 ^ state.w136;

        state.w136 = state.w2 & ~state.w136;

        state.w136 = state.w81 ^ state.w136;

        state.w134 = state.w136 ^ state.w134;

        // The w97 and w56 terms are merged under w135 and folded into w15. Then w97 becomes w135 &
        // ~w10, and w56 = w135 & ~w97 reduces to w135 & w10; for w135=1 and w10=1 this gives w97=0
        // and w56=1.
        state.w97 = state.w135 & ~state.w97;

        state.w97 = state.w56 ^ state.w97;

        state.w15 = state.w97 ^ state.w15;

        state.w97 = state.w135 & ~state.w10;

        state.w56 = state.w135 & ~state.w97;

        state.w56 = state.w34 & ~state.w56;

        state.w56 = state.w105 | state.w56;

        state.w56 = state.w128 ^ state.w56;

        state.w56 = state.w2 & ~state.w56;

        // w1, holding (w26 | w135) & ~w34, gains w97, w105, w166, w2 and w142 in turn and is
        // folded into w39. The updated w39 keys a large group with w31, w47, w89 and w7.
        state.w1 = state.w97 ^ state.w1;

        state.w1 = state.w105 | state.w1;

        state.w1 = state.w166 ^ state.w1;

        state.w1 = state.w2 & state.w1;

        state.w1 = state.w142 ^ state.w1;

        state.w39 = state.w1 ^ state.w39;

        // w1 is reused as w39 & w31. It is read by the w142, w166, w82 and w182 terms before it is
        // replaced by w7 & ~w39.
        state.w1 = state.w39 & state.w31;

        state.w142 = state.w47 & state.w1;

        state.w142 = state.w39 ^ state.w142;

        state.w142 = state.w89 & ~state.w142;

        state.w166 = state.w47 & state.w1;

        state.w128 = state.w47 & ~state.w39;

        state.w128 = state.w31 ^ state.w128;

        state.w128 = state.w128 | state.w89;

        state.w136 = state.w39 & state.w7;

        state.w81 = state.w7 & ~state.w136;

        state.w186 = state.w39 ^ state.w186;

        state.w100 = state.w47 & ~state.w39;

        state.w171 = state.w39 & ~state.w7;

        // w167 = w31 ^ w39 is read by the w144, w82, w181, w168, w74, w165 and w178 terms before
        // it is reused in the w26/w97 steps further down.
        state.w167 = state.w31 ^ state.w39;

        state.w144 = state.w47 & ~state.w167;

        state.w144 = state.w31 ^ state.w144;

        state.w144 = state.w89 & state.w144;

        state.w144 = state.w39 ^ state.w144;

        state.w82 = state.w47 & ~state.w167;

        state.w82 = state.w1 ^ state.w82;

        state.w82 = state.w82 & ~state.w89;

        state.w181 = state.w47 & state.w167;

        state.w168 = state.w47 & state.w167;

        state.w74 = state.w167 ^ state.w74;

        state.w74 = state.w74 & ~state.w89;

        state.w165 = state.w47 & ~state.w167;

        state.w176 = state.w39 & state.w15;

        // w182 = w31 | w39 is XOR-ed with w47 & ~w39 into w100. It is then narrowed to w47 & ~w182
        // and XOR-ed with w1 = w39 & w31.
        state.w182 = state.w31 | state.w39;

        state.w100 = state.w182 ^ state.w100;

        state.w111 = state.w100 | state.w89;

        state.w111 = state.w168 ^ state.w111;

        state.w142 = state.w100 ^ state.w142;

        state.w182 = state.w47 & ~state.w182;

        state.w182 = state.w1 ^ state.w182;

        state.w74 = state.w182 ^ state.w74;

        state.w182 = state.w89 & state.w182;

        state.w1 = state.w7 & ~state.w39;

        state.w100 = state.w31 & ~state.w39;

        state.w181 = state.w100 ^ state.w181;

        state.w128 = state.w181 ^ state.w128;

        state.w181 = state.w100 | state.w89;

        state.w178 = state.w47 & ~state.w100;

        state.w174 = state.w100 ^ state.w174;

        state.w99 = state.w174 & ~state.w89;

        state.w99 = state.w186 ^ state.w99;

        state.w174 = state.w174 & ~state.w89;

        state.w174 = state.w31 ^ state.w174;

        // w100 was rebuilt as w31 & ~w39, so OR-ing w39 gives w31 | w39. For w31=1, w39=0 the
        // result is 1 | 0 = 1; for w31=0, w39=1 it is 0 | 1 = 1.
        state.w100 = state.w100 | state.w39;

        state.w163 = state.w47 & state.w100;

        state.w163 = state.w163 & ~state.w89;

        state.w165 = state.w100 ^ state.w165;

        state.w165 = state.w89 & state.w165;

        state.w165 = state.w168 ^ state.w165;

        state.w168 = state.w47 & state.w100;

        state.w168 = state.w100 ^ state.w168;

        state.w168 = state.w168 & ~state.w89;

        state.w168 = state.w186 ^ state.w168;

        state.w186 = state.w39 | state.w7;

        state.w100 = state.w186 & ~state.w7;

        state.w113 = state.w15 | state.w100;

        // w155 = w39 & ~w31 is XOR-ed into w166, w178 and w64 below, and each result is then
        // masked by ~w89.
        state.w155 = state.w39 & ~state.w31;

        state.w166 = state.w155 ^ state.w166;

        state.w182 = state.w166 ^ state.w182;

        state.w166 = state.w166 & ~state.w89;

        state.w166 = state.w39 ^ state.w166;

        state.w178 = state.w155 ^ state.w178;

        state.w181 = state.w178 ^ state.w181;

        state.w178 = state.w47 & state.w155;

        state.w178 = state.w167 ^ state.w178;

        state.w163 = state.w178 ^ state.w163;

        state.w64 = state.w155 ^ state.w64;

        state.w178 = state.w64 & ~state.w89;

        state.w178 = state.w155 ^ state.w178;

        state.w64 = state.w64 & ~state.w89;

        state.w64 = state.w47 ^ state.w64;

        state.w155 = state.w39 ^ state.w7;

        // Using w97 = w135 & ~w10, w60 takes w26 & w97 and w105, and w167 takes w34 & ~w97 and
        // w122 (still w171 ^ w26). Their XOR is merged with w56 and then with w33, and w56 holds
        // that result from here on.
        state.w167 = state.w26 & state.w97;

        state.w60 = state.w167 ^ state.w60;

        state.w60 = state.w60 & ~state.w105;

        state.w167 = state.w34 & ~state.w97;

        state.w167 = state.w122 ^ state.w167;

        state.w60 = state.w167 ^ state.w60;

        state.w56 = state.w60 ^ state.w56;

        state.w56 = state.w56 ^ state.w33;

        // w97 becomes (w26 & ~w97) ^ w114, where w114 = w10 | w135. Its two w34-masked forms feed
        // w114 (then w148 with w2) and w97 (then w102), and the pair is folded into w45.
        state.w97 = state.w26 & ~state.w97;

        state.w97 = state.w114 ^ state.w97;

        state.w114 = state.w34 & ~state.w97;

        state.w114 = state.w52 ^ state.w114;

        state.w148 = state.w114 ^ state.w148;

        state.w148 = state.w2 & ~state.w148;

        state.w97 = state.w34 & state.w97;

        state.w97 = state.w138 ^ state.w97;

        state.w102 = state.w97 ^ state.w102;

        state.w148 = state.w102 ^ state.w148;

        state.w45 = state.w148 ^ state.w45;

        // w148 and w102 both take w7 & w45. They diverge later, when w151 and w98 are XOR-ed into
        // them.
        state.w148 = state.w7 & state.w45;

        state.w102 = state.w7 & state.w45;

        state.w127 = state.w45 & ~state.w127;

        // w91 = w154 ^ w5 now updates w19 (into w184) and w183 (into w44 and w49). w44 is rebuilt
        // from w33 & ~w91, masked by w51 and w123, and the combined term is folded into w20.
        state.w19 = state.w91 ^ state.w19;

        state.w184 = state.w19 ^ state.w184;

        state.w183 = state.w91 ^ state.w183;

        state.w44 = state.w183 ^ state.w44;

        state.w49 = state.w44 ^ state.w49;

        state.w44 = state.w33 & ~state.w91;

        state.w44 = state.w154 ^ state.w44;

        state.w44 = state.w44 & ~state.w51;

        state.w44 = state.w72 ^ state.w44;

        state.w44 = state.w123 & ~state.w44;

        state.w44 = state.w49 ^ state.w44;

        state.w20 = state.w44 ^ state.w20;

        // (w4 | w20) & ~w4 reduces to w20 & ~w4: w4=0, w20=1 gives 1, and w4=1 gives 0 whatever
        // w20 is. w49, w72, w154 and w183 then all start as w36 | w44, and each is combined with a
        // different term later.
        state.w44 = state.w4 | state.w20;

        state.w44 = state.w44 & ~state.w4;

        state.w49 = state.w36 | state.w44;

        state.w49 = state.w4 ^ state.w49;

        state.w72 = state.w36 | state.w44;

        state.w154 = state.w36 | state.w44;

        state.w183 = state.w36 | state.w44;

        state.w19 = state.w4 & ~state.w20;

        state.w19 = state.w19 & ~state.w36;

        state.w19 = state.w44 ^ state.w19;

        state.w19 = state.w140 & ~state.w19;

        // w44 cycles through w20 & w4 and then w20 & ~w4. In between, w97 = w4 & ~w44 reduces to
        // w4 & ~w20, and each value is read by the next step before it is replaced.
        state.w44 = state.w20 & state.w4;

        state.w97 = state.w4 & ~state.w44;

        state.w138 = state.w36 | state.w97;

        state.w138 = state.w44 ^ state.w138;

        state.w44 = state.w20 & ~state.w4;

        state.w72 = state.w44 ^ state.w72;

        state.w72 = state.w140 & ~state.w72;

        state.w114 = state.w44 & ~state.w36;

        state.w114 = state.w140 & ~state.w114;

        state.w44 = state.w44 & ~state.w36;

        state.w44 = state.w97 ^ state.w44;

        state.w72 = state.w44 ^ state.w72;

        state.w114 = state.w44 ^ state.w114;

        state.w44 = state.w140 & state.w20;

        // w97 = w20 ^ w4 updates w154 and, masked by w140, w154 again. It is also used twice for
        // w49 through w36 | w97. w12 and w124 act as the outer masks of this group.
        state.w97 = state.w20 ^ state.w4;

        state.w154 = state.w97 ^ state.w154;

        state.w44 = state.w154 ^ state.w44;

        state.w154 = state.w140 & state.w97;

        state.w154 = state.w49 ^ state.w154;

        state.w154 = state.w154 & state.w12;

        state.w49 = state.w36 | state.w97;

        state.w49 = state.w20 ^ state.w49;

        state.w19 = state.w49 ^ state.w19;

        state.w154 = state.w19 ^ state.w154;

        // w124 splits w154: w19 takes w124 & ~w154, and w154 keeps w154 & ~w124. The w19 step must
        // come first, because the second step overwrites w154.
        state.w19 = state.w124 & ~state.w154;

        state.w154 = state.w154 & ~state.w124;

        state.w49 = state.w36 | state.w97;

        state.w49 = state.w4 ^ state.w49;

        state.w52 = state.w140 & ~state.w49;

        state.w52 = state.w183 ^ state.w52;

        state.w52 = state.w12 & state.w52;

        state.w52 = state.w72 ^ state.w52;

        state.w19 = state.w52 ^ state.w19;

        // w19 is folded into w63. The updated w63 then selects bit by bit in eight words from the
        // w39 group: each becomes (w63 & x) ^ y or (w63 & ~x) ^ y. Where w63 is 0 the result is y;
        // where it is 1 the result is y ^ x or y ^ ~x. For w178: w63=0 gives w166, and w63=1 with
        // w178=1, w166=0 gives 1.
        state.w63 = state.w19 ^ state.w63;

        state.w178 = state.w63 & state.w178;

        state.w178 = state.w166 ^ state.w178;

        state.w142 = state.w63 & state.w142;

        state.w142 = state.w181 ^ state.w142;

        state.w99 = state.w63 & ~state.w99;

        state.w99 = state.w168 ^ state.w99;

        state.w174 = state.w63 & ~state.w174;

        state.w174 = state.w163 ^ state.w174;

        state.w82 = state.w63 & ~state.w82;

        state.w82 = state.w74 ^ state.w82;

        state.w111 = state.w63 & state.w111;

        state.w111 = state.w165 ^ state.w111;

        state.w182 = state.w63 & ~state.w182;

        state.w182 = state.w128 ^ state.w182;

        state.w64 = state.w63 & state.w64;

        state.w64 = state.w144 ^ state.w64;

        // The w124-cleared w154, XOR-ed with w52, is folded into w53, which later masks several
        // terms in the w29 group.
        state.w154 = state.w52 ^ state.w154;

        state.w53 = state.w154 ^ state.w53;

        state.w49 = state.w140 & ~state.w49;

        state.w49 = state.w4 ^ state.w49;

        state.w49 = state.w12 & ~state.w49;

        state.w49 = state.w44 ^ state.w49;

        state.w97 = state.w140 & state.w97;

        state.w97 = state.w138 ^ state.w97;

        state.w97 = state.w12 & state.w97;

        state.w97 = state.w114 ^ state.w97;

        // w97 is split by w124 in the same way as w154. w114 = (w124 & ~w97) ^ w49 goes into w11,
        // and only then is w97 narrowed to (w97 & ~w124) ^ w49 ^ w123 for the w83 pair.
        state.w114 = state.w124 & ~state.w97;

        state.w114 = state.w49 ^ state.w114;

        state.w11 = state.w114 ^ state.w11;

        // (w11 & ~w41) ^ w41 equals w11 | w41, and (w11 & w41) ^ w41 equals w41 & ~w11. With w11=1
        // and w41=0, w114 becomes 1 and w44 becomes 0.
        state.w114 = state.w11 & ~state.w41;

        state.w114 = state.w41 ^ state.w114;

        state.w138 = state.w11 & state.w41;

        state.w44 = state.w11 & state.w41;

        state.w44 = state.w41 ^ state.w44;

        state.w154 = state.w44 & ~state.w134;

        state.w154 = state.w138 ^ state.w154;

        state.w44 = state.w44 & ~state.w134;

        state.w138 = state.w11 & ~state.w41;

        state.w97 = state.w97 & ~state.w124;

        state.w97 = state.w49 ^ state.w97;

        state.w97 = state.w97 ^ state.w123;

        // w97 and w83 give the usual splits: w49 = w97 & ~w83, w144 and w52 both equal w97 | w83,
        // w74 = w97 ^ w83, w163 = w83 & w97 and w168 = w83 & ~w97. w181 = w83 & ~w168 reduces to
        // w83 & w97. These feed the w117 group.
        state.w49 = state.w97 & ~state.w83;

        state.w52 = state.w49 | state.w83;

        state.w144 = state.w97 | state.w83;

        state.w128 = state.w67 | state.w144;

        state.w165 = state.w67 | state.w144;

        state.w74 = state.w97 ^ state.w83;

        state.w163 = state.w83 & state.w97;

        state.w168 = state.w83 & ~state.w97;

        state.w165 = state.w168 ^ state.w165;

        state.w181 = state.w83 & ~state.w168;

        // w166 = (w33 & w91) ^ w158, with w158 = w154 & w5. After steps with w125, w51, w184, w123
        // and w185, the result is folded into w132, which keys the next group with w30, w38, w36
        // and w187.
        state.w166 = state.w33 & state.w91;

        state.w166 = state.w158 ^ state.w166;

        state.w125 = state.w166 ^ state.w125;

        state.w125 = state.w125 & ~state.w51;

        state.w125 = state.w184 ^ state.w125;

        state.w125 = state.w123 & state.w125;

        state.w125 = state.w185 ^ state.w125;

        state.w132 = state.w125 ^ state.w132;

        // w125 = w0 ^ w132 captures w0 before w0 is reused as (w132 & ~w0) ^ w27 further down.
        state.w125 = state.w0 ^ state.w132;

        state.w185 = state.w36 | state.w132;

        // Terms here follow one pattern: w132 AND or AND-NOT a word, XOR a partner, then OR with
        // w30 or w38 or masked by ~w30 or ~w38. Several such terms are XOR-ed together, as w156
        // into w184. For w184 with w132=1, w48=0, w141=1, w30=0: 1&~0=1, 1^1=0, 0|0=0.
        state.w184 = state.w132 & ~state.w48;

        state.w184 = state.w141 ^ state.w184;

        state.w184 = state.w30 | state.w184;

        state.w166 = state.w104 & ~state.w132;

        state.w166 = state.w187 ^ state.w166;

        state.w166 = state.w30 | state.w166;

        state.w156 = state.w132 & ~state.w156;

        state.w156 = state.w3 ^ state.w156;

        state.w184 = state.w156 ^ state.w184;

        state.w156 = state.w132 & state.w14;

        state.w156 = state.w18 ^ state.w156;

        state.w156 = state.w30 | state.w156;

        state.w156 = state.w125 ^ state.w156;

        state.w141 = state.w132 & ~state.w141;

        state.w141 = state.w48 ^ state.w141;

        state.w141 = state.w30 | state.w141;

        state.w48 = state.w132 & state.w104;

        state.w48 = state.w104 ^ state.w48;

        state.w125 = state.w48 & ~state.w30;

        state.w125 = state.w48 ^ state.w125;

        state.w125 = state.w125 | state.w38;

        // w48 is reused again, now as w132 & ~w93, after it has fed w141 and w125. With w108 and
        // w36 it seeds w18, w3 and w158.
        state.w48 = state.w132 & ~state.w93;

        state.w18 = state.w108 & state.w48;

        state.w3 = state.w48 ^ state.w108;

        state.w3 = state.w3 & state.w36;

        state.w3 = state.w3 & ~state.w187;

        state.w158 = state.w48 & state.w36;

        state.w162 = state.w132 & ~state.w162;

        state.w162 = state.w137 ^ state.w162;

        state.w17 = state.w162 ^ state.w17;

        state.w125 = state.w17 ^ state.w125;

        state.w112 = state.w125 ^ state.w112;

        // w125 = w41 ^ w112, w19 = w112 & ~w41 and w8 = w41 & ~w112 split the pair. Several words
        // reduce to simpler forms; for example, (w11 & ~w125) ^ w125 in w137 equals w11 | w125
        // before the OR with w134.
        state.w125 = state.w41 ^ state.w112;

        state.w17 = state.w125 ^ state.w11;

        state.w17 = state.w17 | state.w134;

        state.w162 = state.w11 & ~state.w125;

        state.w137 = state.w11 & ~state.w125;

        state.w137 = state.w125 ^ state.w137;

        state.w137 = state.w137 | state.w134;

        state.w19 = state.w112 & ~state.w41;

        state.w138 = state.w19 ^ state.w138;

        state.w138 = state.w134 & state.w138;

        state.w138 = state.w114 ^ state.w138;

        state.w72 = state.w112 & ~state.w19;

        state.w72 = state.w11 & ~state.w72;

        state.w72 = state.w19 ^ state.w72;

        state.w72 = state.w72 | state.w134;

        state.w183 = state.w11 & state.w19;

        state.w183 = state.w183 & ~state.w134;

        state.w60 = state.w19 & ~state.w134;

        state.w60 = state.w11 ^ state.w60;

        state.w167 = state.w19 ^ state.w11;

        state.w122 = state.w167 | state.w134;

        state.w122 = state.w114 ^ state.w122;

        state.w114 = state.w11 & ~state.w19;

        state.w114 = state.w125 ^ state.w114;

        state.w125 = state.w114 | state.w134;

        // w114 ^ w134 is taken after w125 has read w114 | w134, so both forms of the same w114 are
        // used.
        state.w114 = state.w114 ^ state.w134;

        state.w8 = state.w41 & ~state.w112;

        state.w162 = state.w8 ^ state.w162;

        state.w44 = state.w162 ^ state.w44;

        state.w162 = state.w112 | state.w8;

        state.w85 = state.w11 & state.w162;

        state.w85 = state.w8 ^ state.w85;

        state.w179 = state.w134 & state.w162;

        state.w179 = state.w167 ^ state.w179;

        state.w167 = state.w11 & state.w162;

        state.w167 = state.w19 ^ state.w167;

        state.w167 = state.w167 ^ state.w134;

        state.w160 = state.w11 & state.w162;

        state.w160 = state.w112 ^ state.w160;

        state.w160 = state.w160 | state.w134;

        state.w8 = state.w11 & state.w8;

        state.w8 = state.w19 ^ state.w8;

        state.w160 = state.w8 ^ state.w160;

        // w8 receives w11 & w112 twice in a row. The first value is XOR-ed into w72 before the
        // same expression is stored again and XOR-ed with w19 = w41 & w112.
        state.w8 = state.w11 & state.w112;

        state.w72 = state.w8 ^ state.w72;

        state.w8 = state.w11 & state.w112;

        state.w19 = state.w41 & state.w112;

        state.w8 = state.w19 ^ state.w8;

        state.w137 = state.w8 ^ state.w137;

        state.w19 = state.w19 ^ state.w11;

        state.w125 = state.w19 ^ state.w125;

        state.w19 = state.w112 | state.w41;

        state.w19 = state.w11 & ~state.w19;

        state.w19 = state.w162 ^ state.w19;

        state.w19 = state.w19 & ~state.w134;

        state.w19 = state.w85 ^ state.w19;

        // The remaining w132 terms mix w108, w93, w36 and w187. w3 gathers several of them, is
        // OR-ed with w140 and, with w8, is folded into w117.
        state.w96 = state.w132 & ~state.w96;

        state.w96 = state.w98 ^ state.w96;

        state.w96 = state.w96 & ~state.w30;

        state.w98 = state.w93 ^ state.w132;

        state.w158 = state.w98 ^ state.w158;

        state.w158 = state.w187 | state.w158;

        state.w85 = state.w108 & state.w132;

        state.w162 = state.w93 & state.w132;

        state.w85 = state.w162 ^ state.w85;

        state.w85 = state.w36 | state.w85;

        state.w8 = state.w108 & ~state.w162;

        state.w8 = state.w162 ^ state.w8;

        state.w8 = state.w8 & ~state.w187;

        state.w153 = state.w108 & ~state.w162;

        state.w153 = state.w48 ^ state.w153;

        state.w153 = state.w153 & ~state.w36;

        state.w133 = state.w108 & ~state.w162;

        state.w133 = state.w132 ^ state.w133;

        state.w153 = state.w133 ^ state.w153;

        state.w3 = state.w153 ^ state.w3;

        state.w3 = state.w140 | state.w3;

        state.w153 = state.w108 & state.w162;

        state.w153 = state.w48 ^ state.w153;

        state.w153 = state.w153 & ~state.w36;

        // With w162 = w93 & w132, w132 & ~w162 is w132 & ~w93, so w133 clears from w108 only the
        // bits where w132 is set and w93 is clear. Example: w108=1, w132=1, w93=0 gives 0.
        state.w133 = state.w132 & ~state.w162;

        state.w133 = state.w108 & ~state.w133;

        state.w150 = state.w108 & state.w162;

        state.w150 = state.w36 | state.w150;

        state.w150 = state.w98 ^ state.w150;

        state.w8 = state.w150 ^ state.w8;

        state.w3 = state.w8 ^ state.w3;

        state.w117 = state.w3 ^ state.w117;

        // The updated w117 keys a large group. Each term is w117 AND or AND-NOT a word from the
        // w97/w83 splits or the w41/w112 group, XOR-ed with another, often OR-ed with w67 or
        // masked by w161. Results are folded into w14, w105, w44 and w122.
        state.w52 = state.w117 & state.w52;

        state.w52 = state.w168 ^ state.w52;

        state.w52 = state.w67 | state.w52;

        state.w3 = state.w117 & ~state.w168;

        state.w3 = state.w168 ^ state.w3;

        state.w8 = state.w67 | state.w3;

        state.w150 = state.w117 & ~state.w168;

        state.w98 = state.w117 & state.w168;

        state.w98 = state.w83 ^ state.w98;

        state.w72 = state.w117 & state.w72;

        state.w72 = state.w125 ^ state.w72;

        state.w125 = state.w117 & state.w97;

        state.w125 = state.w74 ^ state.w125;

        state.w146 = state.w67 | state.w125;

        state.w126 = state.w67 | state.w125;

        state.w65 = state.w117 & state.w74;

        state.w128 = state.w65 ^ state.w128;

        state.w65 = state.w117 & state.w49;

        state.w143 = state.w117 & state.w97;

        state.w143 = state.w143 & ~state.w67;

        state.w143 = state.w98 ^ state.w143;

        state.w17 = state.w117 & ~state.w17;

        state.w17 = state.w60 ^ state.w17;

        state.w17 = state.w161 & state.w17;

        // w3 holds (w117 & ~w168) ^ w168, which is w117 | w168. w49 ^ w117 is OR-ed with w67 and
        // XOR-ed with that w3, and w3 is rebuilt right after.
        state.w49 = state.w49 ^ state.w117;

        state.w49 = state.w67 | state.w49;

        state.w49 = state.w3 ^ state.w49;

        state.w3 = state.w117 & state.w168;

        state.w3 = state.w168 ^ state.w3;

        state.w3 = state.w3 & ~state.w67;

        state.w60 = state.w67 & ~state.w117;

        // w168 is narrowed to w117 & w168 only after w52, w3 and w150 have read its w83 & ~w97
        // form, so later reads see the narrowed value.
        state.w168 = state.w117 & state.w168;

        state.w168 = state.w97 ^ state.w168;

        state.w168 = state.w67 | state.w168;

        state.w98 = state.w117 & ~state.w97;

        state.w98 = state.w83 ^ state.w98;

        state.w90 = state.w98 & state.w67;

        state.w90 = state.w125 ^ state.w90;

        state.w126 = state.w98 ^ state.w126;

        state.w163 = state.w117 & state.w163;

        state.w163 = state.w144 ^ state.w163;

        state.w146 = state.w163 ^ state.w146;

        state.w163 = state.w117 & ~state.w83;

        state.w163 = state.w97 ^ state.w163;

        state.w168 = state.w163 ^ state.w168;

        state.w160 = state.w117 & ~state.w160;

        state.w160 = state.w19 ^ state.w160;

        state.w163 = state.w117 & ~state.w97;

        state.w163 = state.w144 ^ state.w163;

        state.w183 = state.w117 & ~state.w183;

        state.w183 = state.w114 ^ state.w183;

        state.w17 = state.w183 ^ state.w17;

        state.w14 = state.w17 ^ state.w14;

        state.w17 = state.w117 & ~state.w74;

        state.w17 = state.w181 ^ state.w17;

        state.w17 = state.w67 | state.w17;

        state.w17 = state.w163 ^ state.w17;

        state.w163 = state.w117 & state.w97;

        state.w163 = state.w97 ^ state.w163;

        state.w8 = state.w163 ^ state.w8;

        state.w167 = state.w167 | state.w117;

        state.w167 = state.w19 ^ state.w167;

        state.w137 = state.w117 & ~state.w137;

        state.w137 = state.w138 ^ state.w137;

        state.w137 = state.w137 & state.w161;

        state.w137 = state.w72 ^ state.w137;

        state.w105 = state.w137 ^ state.w105;

        state.w44 = state.w117 & state.w44;

        state.w44 = state.w154 ^ state.w44;

        state.w44 = state.w161 & ~state.w44;

        state.w44 = state.w160 ^ state.w44;

        // The w44 result is XOR-ed with w76, and its complement goes to w160, whose previous value
        // fed w44 one step earlier. The same store-then-complement pattern follows for w122/w167,
        // w124/w174, w64/w82 and w86/w178; in each case the complement's target word was read just
        // before. A bit w44=1 gives w160=0.
        state.w44 = state.w44 ^ state.w76;

        state.w160 = ~state.w44;

        state.w122 = state.w117 & ~state.w122;

        state.w122 = state.w179 ^ state.w122;

        state.w122 = state.w161 & ~state.w122;

        state.w122 = state.w167 ^ state.w122;

        state.w122 = state.w122 ^ state.w36;

        state.w167 = ~state.w122;

        state.w74 = state.w74 ^ state.w117;

        state.w52 = state.w74 ^ state.w52;

        // Back in the w132 group, w147, w74, w0, w73 and w130 are built with w187, w108, w36, w30
        // and w38. They merge into w141, which is folded into w51, and into w96, which is folded
        // into w55.
        state.w147 = state.w132 & state.w147;

        state.w147 = state.w187 ^ state.w147;

        state.w141 = state.w147 ^ state.w141;

        state.w141 = state.w38 | state.w141;

        state.w147 = state.w108 & state.w132;

        state.w147 = state.w132 ^ state.w147;

        state.w147 = state.w147 & ~state.w36;

        state.w147 = state.w93 ^ state.w147;

        state.w147 = state.w187 | state.w147;

        state.w74 = state.w108 & ~state.w132;

        state.w74 = state.w74 & ~state.w36;

        state.w0 = state.w132 & ~state.w0;

        state.w0 = state.w27 ^ state.w0;

        state.w166 = state.w0 ^ state.w166;

        state.w141 = state.w166 ^ state.w141;

        state.w51 = state.w141 ^ state.w51;

        // w141 and w166 both take w51 & ~w56. w141 later gains w19 and a w97 mask, and w166 gains
        // w18.
        state.w141 = state.w51 & ~state.w56;

        state.w166 = state.w51 & ~state.w56;

        state.w73 = state.w132 & ~state.w73;

        state.w73 = state.w104 ^ state.w73;

        state.w73 = state.w73 & ~state.w30;

        state.w130 = state.w132 & ~state.w130;

        state.w130 = state.w57 ^ state.w130;

        state.w96 = state.w130 ^ state.w96;

        state.w96 = state.w96 & ~state.w38;

        state.w96 = state.w184 ^ state.w96;

        state.w55 = state.w96 ^ state.w55;

        // Second selection level: w55 picks between pairs of the eight w63-selected words as (w55
        // & x) ^ y or (w55 & ~x) ^ y. This reduces them to four results, folded into w124, w64
        // (with w187), w86 and w10. For w174: w55=0 gives w182, and w55=1, w174=0, w182=1 gives 1
        // ^ 1 = 0.
        state.w174 = state.w55 & ~state.w174;

        state.w174 = state.w182 ^ state.w174;

        state.w124 = state.w174 ^ state.w124;

        state.w174 = ~state.w124;

        state.w64 = state.w55 & state.w64;

        state.w64 = state.w82 ^ state.w64;

        state.w64 = state.w64 ^ state.w187;

        state.w82 = ~state.w64;

        state.w178 = state.w55 & ~state.w178;

        state.w178 = state.w111 ^ state.w178;

        state.w86 = state.w178 ^ state.w86;

        state.w178 = ~state.w86;

        state.w99 = state.w55 & state.w99;

        state.w99 = state.w142 ^ state.w99;

        state.w10 = state.w99 ^ state.w10;

        // w99 = w132 ^ w108 is used once for w85 and then rebuilt as w93 | w132. w142, w162 and
        // w18 come from it with w108, w36 and w187, and w162 and w147 are combined with w140 and
        // folded into w5.
        state.w99 = state.w132 ^ state.w108;

        state.w85 = state.w99 ^ state.w85;

        state.w99 = state.w93 | state.w132;

        state.w142 = state.w108 & ~state.w99;

        state.w142 = state.w162 ^ state.w142;

        state.w162 = state.w108 & state.w99;

        state.w162 = state.w99 ^ state.w162;

        state.w162 = state.w36 | state.w162;

        state.w162 = state.w142 ^ state.w162;

        state.w18 = state.w99 ^ state.w18;

        state.w18 = state.w18 & ~state.w187;

        state.w18 = state.w162 ^ state.w18;

        state.w162 = state.w108 & ~state.w99;

        state.w162 = state.w93 ^ state.w162;

        state.w162 = state.w162 & ~state.w36;

        state.w162 = state.w180 ^ state.w162;

        state.w158 = state.w162 ^ state.w158;

        state.w162 = state.w108 & ~state.w99;

        state.w162 = state.w48 ^ state.w162;

        state.w162 = state.w162 & state.w36;

        state.w162 = state.w93 ^ state.w162;

        state.w147 = state.w162 ^ state.w147;

        state.w147 = state.w147 | state.w140;

        state.w147 = state.w18 ^ state.w147;

        state.w5 = state.w147 ^ state.w5;

        // The updated w5 starts a run of splits with w84, w21, w51 and w56, such as w182 = w5 &
        // ~w21, w96 = w5 ^ w21, w130 = w96 & ~w84 and w184 = w84 | w96. Many are consumed in the
        // w29 group once w29 is updated.
        state.w147 = state.w5 & ~state.w84;

        state.w18 = state.w5 & ~state.w56;

        // Since w18 = w5 & ~w56, w5 & ~w18 equals w5 & w56, so w162 = w51 & ~(w5 & w56). Example:
        // w51=1, w5=1, w56=1 gives 0.
        state.w162 = state.w5 & ~state.w18;

        state.w162 = state.w51 & ~state.w162;

        state.w166 = state.w18 ^ state.w166;

        state.w48 = state.w18 ^ state.w51;

        state.w180 = state.w51 & state.w18;

        state.w142 = state.w51 & state.w18;

        state.w111 = state.w5 & ~state.w84;

        state.w111 = state.w21 ^ state.w111;

        state.w182 = state.w5 & ~state.w21;

        state.w96 = state.w5 ^ state.w21;

        state.w184 = state.w84 | state.w96;

        state.w130 = state.w96 & ~state.w84;

        state.w57 = state.w84 | state.w96;

        state.w104 = state.w96 & ~state.w84;

        state.w0 = state.w51 & state.w5;

        state.w179 = state.w51 & ~state.w5;

        state.w154 = state.w84 | state.w5;

        state.w154 = state.w96 ^ state.w154;

        // w96 is reused as w21 | w5 and then narrowed to w5 & ~w21. w137 reads the wide form and
        // w72 the narrow one, so the narrowing must sit between those two reads.
        state.w96 = state.w21 | state.w5;

        state.w137 = state.w84 | state.w96;

        state.w96 = state.w96 & ~state.w21;

        state.w72 = state.w84 | state.w96;

        state.w137 = state.w96 ^ state.w137;

        state.w96 = state.w51 & state.w5;

        state.w138 = state.w51 & ~state.w5;

        state.w19 = state.w56 | state.w5;

        state.w163 = state.w19 ^ state.w51;

        state.w181 = state.w51 & ~state.w19;

        state.w181 = state.w56 ^ state.w181;

        state.w183 = state.w51 & ~state.w19;

        state.w141 = state.w19 ^ state.w141;

        state.w141 = state.w97 & ~state.w141;

        state.w19 = state.w51 & ~state.w5;

        state.w19 = state.w18 ^ state.w19;

        // With w114 = w5 & w21, w144 = w21 & ~w114 is w21 & ~w5. It updates w184, w104 and w98,
        // and w139 absorbs w114 before w114 is reused as w56 & ~w5.
        state.w114 = state.w5 & state.w21;

        state.w144 = state.w21 & ~state.w114;

        state.w184 = state.w144 ^ state.w184;

        state.w104 = state.w144 ^ state.w104;

        state.w98 = state.w84 | state.w144;

        state.w98 = state.w144 ^ state.w98;

        state.w139 = state.w114 ^ state.w139;

        state.w114 = state.w56 & ~state.w5;

        state.w144 = state.w51 & ~state.w114;

        state.w162 = state.w114 ^ state.w162;

        state.w96 = state.w114 ^ state.w96;

        state.w142 = state.w114 ^ state.w142;

        // With w114 = w56 & ~w5, w114 | w5 equals w56 | w5. For w56=1 and w5=0 it gives 1.
        state.w125 = state.w114 | state.w5;

        state.w180 = state.w125 ^ state.w180;

        state.w144 = state.w125 ^ state.w144;

        state.w144 = state.w97 & state.w144;

        state.w125 = state.w51 & ~state.w114;

        state.w125 = state.w114 ^ state.w125;

        state.w70 = state.w51 & state.w114;

        state.w70 = state.w18 ^ state.w70;

        state.w138 = state.w114 ^ state.w138;

        state.w157 = state.w114 ^ state.w51;

        state.w88 = state.w51 & state.w5;

        state.w88 = state.w56 ^ state.w88;

        state.w87 = state.w56 ^ state.w5;

        state.w43 = state.w51 & state.w87;

        state.w43 = state.w56 ^ state.w43;

        state.w92 = state.w87 ^ state.w51;

        state.w179 = state.w87 ^ state.w179;

        state.w87 = state.w21 & ~state.w5;

        state.w147 = state.w87 ^ state.w147;

        state.w69 = state.w5 ^ state.w84;

        // With w99 = w93 | w132, w99 & ~w132 reduces to w93 & ~w132. It widens w36, which then
        // gains w133 and w153 and is masked by ~w187 and ~w140, and the result is folded into
        // w115.
        state.w99 = state.w99 & ~state.w132;

        state.w36 = state.w36 | state.w99;

        state.w36 = state.w133 ^ state.w36;

        state.w36 = state.w36 & ~state.w187;

        state.w133 = state.w108 & ~state.w132;

        state.w133 = state.w132 ^ state.w133;

        state.w153 = state.w133 ^ state.w153;

        state.w36 = state.w153 ^ state.w36;

        state.w36 = state.w36 & ~state.w140;

        state.w36 = state.w158 ^ state.w36;

        state.w115 = state.w36 ^ state.w115;

        state.w36 = state.w89 & ~state.w115;

        state.w158 = state.w89 ^ state.w115;

        state.w153 = state.w115 | state.w89;

        state.w133 = state.w89 & ~state.w115;

        state.w118 = state.w115 | state.w89;

        state.w109 = state.w89 & ~state.w115;

        state.w35 = state.w89 & ~state.w115;

        state.w35 = state.w89 ^ state.w35;

        state.w35 = state.w35 & state.w112;

        state.w35 = state.w134 & ~state.w35;

        // w78 = (w132 & ~w78) ^ w27 is combined with w73, OR-ed with w38 and XOR-ed with w156,
        // then folded into w29. The updated w29 keys the last large group with w7, w37, w45 and
        // w53.
        state.w78 = state.w132 & ~state.w78;

        state.w78 = state.w27 ^ state.w78;

        state.w73 = state.w78 ^ state.w73;

        state.w73 = state.w73 | state.w38;

        state.w73 = state.w156 ^ state.w73;

        state.w29 = state.w73 ^ state.w29;

        // Terms here take a pair word from the w7/w37 splits (w71, w172, w101, w94, w175), mask it
        // with w29, often XOR it back, then apply w45 and w53 and a partner XOR. For example,
        // (w172 & ~w29) ^ w172 reduces to w172 & w29: w172=1, w29=1 gives 0 ^ 1 = 1.
        state.w73 = state.w71 & ~state.w29;

        state.w73 = state.w37 ^ state.w73;

        state.w73 = state.w45 | state.w73;

        state.w156 = state.w172 & ~state.w29;

        state.w156 = state.w172 ^ state.w156;

        state.w78 = state.w156 & ~state.w45;

        state.w182 = state.w182 & state.w29;

        state.w182 = state.w98 ^ state.w182;

        state.w182 = state.w37 & state.w182;

        state.w27 = state.w29 | state.w71;

        state.w27 = state.w7 ^ state.w27;

        state.w27 = state.w45 & ~state.w27;

        state.w130 = state.w29 & ~state.w130;

        state.w130 = state.w137 ^ state.w130;

        state.w137 = state.w101 & ~state.w29;

        state.w151 = state.w29 | state.w37;

        state.w151 = state.w37 ^ state.w151;

        state.w78 = state.w151 ^ state.w78;

        state.w148 = state.w151 ^ state.w148;

        state.w148 = state.w53 & ~state.w148;

        state.w148 = state.w78 ^ state.w148;

        state.w151 = state.w151 & ~state.w45;

        // w78 = w29 | w7 is read three times as w45 & ~w78 to seed w110, w13 and w78 itself. w78
        // is overwritten last, so the first two reads see the same mask.
        state.w78 = state.w29 | state.w7;

        state.w110 = state.w45 & ~state.w78;

        state.w110 = state.w101 ^ state.w110;

        state.w110 = state.w53 & state.w110;

        state.w13 = state.w45 & ~state.w78;

        state.w13 = state.w137 ^ state.w13;

        state.w110 = state.w13 ^ state.w110;

        state.w78 = state.w45 & ~state.w78;

        state.w78 = state.w37 ^ state.w78;

        state.w78 = state.w53 & ~state.w78;

        state.w68 = state.w29 | state.w68;

        state.w68 = state.w71 ^ state.w68;

        state.w127 = state.w68 ^ state.w127;

        state.w78 = state.w127 ^ state.w78;

        // w127 is reused as w175 ^ w29, with w175 = w7 ^ w37, after its previous value has gone
        // into w78. The new value feeds w151, w94 and w104.
        state.w127 = state.w175 ^ state.w29;

        state.w151 = state.w127 ^ state.w151;

        state.w184 = state.w184 & ~state.w29;

        state.w184 = state.w98 ^ state.w184;

        state.w184 = state.w37 & ~state.w184;

        state.w98 = state.w94 & ~state.w29;

        state.w98 = state.w172 ^ state.w98;

        state.w102 = state.w98 ^ state.w102;

        state.w102 = state.w53 & state.w102;

        state.w73 = state.w98 ^ state.w73;

        state.w94 = state.w94 & ~state.w29;

        state.w94 = state.w45 & ~state.w94;

        state.w94 = state.w127 ^ state.w94;

        // w111 held (w5 & ~w84) ^ w21. It is masked by w29 and XOR-ed with w69 = w5 ^ w84 before
        // w69 is reused as w45 | w29.
        state.w111 = state.w29 & state.w111;

        state.w111 = state.w69 ^ state.w111;

        state.w69 = state.w45 | state.w29;

        state.w102 = state.w69 ^ state.w102;

        state.w57 = state.w29 | state.w57;

        state.w57 = state.w87 ^ state.w57;

        state.w57 = state.w37 & state.w57;

        state.w57 = state.w111 ^ state.w57;

        state.w87 = state.w29 & state.w87;

        state.w87 = state.w72 ^ state.w87;

        state.w87 = state.w37 & ~state.w87;

        state.w87 = state.w130 ^ state.w87;

        state.w130 = state.w172 & ~state.w29;

        state.w130 = state.w175 ^ state.w130;

        state.w130 = state.w130 & ~state.w45;

        state.w130 = state.w156 ^ state.w130;

        state.w130 = state.w53 & ~state.w130;

        // w147 held (w5 & ~w84) ^ (w21 & ~w5). It is masked by w29, XOR-ed with w154 = (w84 | w5)
        // ^ (w5 ^ w21) and joined to w184.
        state.w147 = state.w29 & state.w147;

        state.w147 = state.w154 ^ state.w147;

        state.w184 = state.w147 ^ state.w184;

        state.w104 = state.w29 & ~state.w104;

        state.w104 = state.w139 ^ state.w104;

        state.w182 = state.w104 ^ state.w182;

        state.w104 = state.w71 & ~state.w29;

        state.w104 = state.w101 ^ state.w104;

        state.w104 = state.w104 & ~state.w45;

        state.w104 = state.w127 ^ state.w104;

        state.w130 = state.w104 ^ state.w130;

        state.w175 = state.w29 | state.w175;

        state.w175 = state.w71 ^ state.w175;

        state.w27 = state.w175 ^ state.w27;

        state.w27 = state.w53 & ~state.w27;

        state.w27 = state.w151 ^ state.w27;

        state.w151 = state.w7 & ~state.w29;

        state.w151 = state.w7 ^ state.w151;

        state.w151 = state.w151 & ~state.w45;

        state.w151 = state.w29 ^ state.w151;

        state.w151 = state.w53 & state.w151;

        state.w151 = state.w73 ^ state.w151;

        state.w172 = state.w172 & ~state.w29;

        state.w172 = state.w172 & state.w45;

        state.w172 = state.w53 & ~state.w172;

        state.w172 = state.w94 ^ state.w172;

        // w94 is reused as w108 & (w93 & ~w132) once its w29 role is done. It joins w185 and w74,
        // which pass through w187, w99, w85 and w140 before w185 is folded into w23.
        state.w94 = state.w93 & ~state.w132;

        state.w94 = state.w108 & state.w94;

        state.w185 = state.w94 ^ state.w185;

        state.w185 = state.w187 | state.w185;

        state.w185 = state.w99 ^ state.w185;

        state.w185 = state.w185 & ~state.w140;

        state.w74 = state.w94 ^ state.w74;

        state.w74 = state.w187 | state.w74;

        state.w74 = state.w85 ^ state.w74;

        state.w185 = state.w74 ^ state.w185;

        state.w23 = state.w185 ^ state.w23;

        // w91 still holds w154 ^ w5 as they were before either word was updated later. This step
        // therefore uses those earlier values, not the current w5 or w154, and leaves w33 & ~w91
        // in the state.
        state.w91 = state.w33 & ~state.w91;
    }
}

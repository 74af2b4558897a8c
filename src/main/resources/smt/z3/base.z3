; Value theory of RSL, parsed into every Z3 context (rsl.smt.z3.Z3Utils.getBaseAssertion).
;
; rsl.smt.z3.generator.Generator declares the same sorts and functions by name, so every name
; below must keep the sort signature the generator gives it. Every function the generator uses
; is declared with declare-fun and given its meaning by the axioms; the define-fun helpers are
; expanded while parsing and are unknown outside this file.
;
; The meaning follows rsl.evaluator, which computes the same operations on concrete values.
; Where the evaluator fails (e.g. a sum of two strings), the result is left unconstrained.
;
; Cost: each function the generator applies gets a single axiom of the form
;   (forall (x...) (= (f x...) body))
; where the undefined cases go to a u_* function that no other axiom constrains. With the macro
; finder on, Z3 replaces these functions by their bodies before searching, so model-based
; quantifier instantiation has (almost) nothing left to check. Stated as implications, the same
; axioms made Z3 time out or not, depending on the random seed and the fresh names of a query.
(set-option :smt.macro_finder true)


;==================================================================================
;	Sorts
;----------------------------------------------------------------------------------

; Object and array contents; alphas and alphai give their entries as an array.
(declare-sort SVMap 0)
(declare-sort IVMap 0)

; Primitive data.
(declare-datatypes ((General 0)) (
	((G_Boolean (of_G_Boolean Bool))
	 (G_Integer (of_G_Integer Int))
	 (G_String (of_G_String String))
	 (G_Null))))

; Any value: primitive data, object, array or resource (id and resource type name).
(declare-datatypes ((Value 0)) (
	((G (out_G General))
	 (O (out_O SVMap))
	 (A (out_A IVMap))
	 (R (id Int) (type String)))))

; An entry of an object or array, NoValue where the key or index is absent.
(declare-datatypes ((ValueOption 0)) (
	((NoValue)
	 (SomeValue (of_SomeValue Value)))))

(define-sort SVMapArray () (Array String ValueOption))
(define-sort IVMapArray () (Array Int ValueOption))


;==================================================================================
;	Helpers (expanded while parsing)
;----------------------------------------------------------------------------------

(define-fun is_bool ((v Value)) Bool (and ((_ is G) v) ((_ is G_Boolean) (out_G v))))
(define-fun is_int ((v Value)) Bool (and ((_ is G) v) ((_ is G_Integer) (out_G v))))
(define-fun is_str ((v Value)) Bool (and ((_ is G) v) ((_ is G_String) (out_G v))))

(define-fun bool_of ((v Value)) Bool (of_G_Boolean (out_G v)))
(define-fun int_of ((v Value)) Int (of_G_Integer (out_G v)))
(define-fun str_of ((v Value)) String (of_G_String (out_G v)))

(define-fun v_bool ((b Bool)) Value (G (G_Boolean b)))
(define-fun v_int ((i Int)) Value (G (G_Integer i)))
(define-fun v_str ((s String)) Value (G (G_String s)))


;==================================================================================
;	Constants
;----------------------------------------------------------------------------------

(declare-fun v_tt () Value)
(declare-fun v_ff () Value)
(declare-fun v_null () Value)

(assert (= v_tt (v_bool true)))
(assert (= v_ff (v_bool false)))
(assert (= v_null (G G_Null)))

; Boxes an integer; Z3ModelInterpreter uses it to build array indices.
(declare-fun v_integer (Int) Value)

(assert (forall ((i Int)) (! (= (v_integer i) (v_int i)) :pattern ((v_integer i)))))


;==================================================================================
;	Maps: SVMap/IVMap and their arrays
;----------------------------------------------------------------------------------

(declare-fun FiniteC (IVMapArray) Bool)
(declare-fun FiniteE (SVMapArray) Bool)
(declare-fun alphai (IVMap) IVMapArray)
(declare-fun alphas (SVMap) SVMapArray)
(declare-fun betai (IVMapArray) IVMap)
(declare-fun betas (SVMapArray) SVMap)

; alpha gives the entries of an array (by index) or an object (by key), NoValue where there is
; none; beta goes back. Every value holds finitely many entries. (Z3's model-based
; instantiation does not finish on a full array encoding, nor with FiniteE stated of alphas; the
; array functions below are therefore stated directly on values, the fields through alphas.)
(assert (forall ((m IVMap)) (! (FiniteC (alphai m)) :pattern ((alphai m)))))
(assert (forall ((m IVMap)) (! (= (betai (alphai m)) m) :pattern ((alphai m)))))
(assert (FiniteC ((as const IVMapArray) NoValue)))
(assert (FiniteE ((as const SVMapArray) NoValue)))


;==================================================================================
;	Type tests
;----------------------------------------------------------------------------------

(declare-fun In_Boolean (Value) Bool)
(declare-fun In_Integer (Value) Bool)
(declare-fun In_String (Value) Bool)

(assert (forall ((v Value)) (! (= (In_Boolean v) (is_bool v)) :pattern ((In_Boolean v)))))
(assert (forall ((v Value)) (! (= (In_Integer v) (is_int v)) :pattern ((In_Integer v)))))
(assert (forall ((v Value)) (! (= (In_String v) (is_str v)) :pattern ((In_String v)))))

; Every array, object and resource value is well formed (the axioms below hold for each), so
; the Good_ tests accept every value of their constructor.
(declare-fun Good_A (Value) Bool)
(declare-fun Good_O (Value) Bool)
(declare-fun Good_R (Value) Bool)

(assert (forall ((v Value)) (! (= (Good_A v) ((_ is A) v)) :pattern ((Good_A v)))))
(assert (forall ((v Value)) (! (= (Good_O v) ((_ is O) v)) :pattern ((Good_O v)))))
(assert (forall ((v Value)) (! (= (Good_R v) ((_ is R) v)) :pattern ((Good_R v)))))



;==================================================================================
;	Collections and field access
;----------------------------------------------------------------------------------

(declare-fun v_contains (Value Value) Value)
(declare-fun v_has_field (Value String) Bool)
(declare-fun v_dot (Value String) Value)
(declare-fun v_length (Value) Value)
(declare-fun v_nth (Value Value) Value)
(declare-fun v_matches ((RegEx String) Value) Value)

; length: the element count of an array (a_length, never negative), the length of a string.
(declare-fun a_length (IVMap) Int)
(declare-fun u_length (Value) Value)

(assert (forall ((m IVMap)) (! (<= 0 (a_length m)) :pattern ((a_length m)))))
(assert (forall ((v Value))
	(! (= (v_length v) (ite (is_str v) (v_int (str.len (str_of v)))
	                   (ite ((_ is A) v) (v_int (a_length (out_A v))) (u_length v))))
	   :pattern ((v_length v)))))

; contains gives a boolean; when true, an element of the array equals the item (contains_index
; names it). Weakened: the converse (an element equal to the item makes it true) is not stated.
(declare-fun u_contains (Value Value) Bool)
(declare-fun contains_index (Value Value) Int)

(assert (forall ((a Value) (x Value))
	(! (= (v_contains a x) (v_bool (u_contains a x))) :pattern ((v_contains a x)))))
(assert (forall ((a Value) (x Value))
	(! (=> (and ((_ is A) a) (u_contains a x))
	       (and (<= 0 (contains_index a x)) (< (contains_index a x) (int_of (v_length a)))
	            (= (v_nth a (v_int (contains_index a x))) x)))
	   :pattern ((v_contains a x)))))

; Only objects have fields, their entries in alphas; v_dot reads the field's value. The model's
; alphas thus lists the keys of each object (Z3ModelInterpreter reads them there).
(declare-fun u_dot (Value String) Value)

(assert (forall ((v Value) (k String))
	(! (= (v_has_field v k) (and ((_ is O) v) ((_ is SomeValue) (select (alphas (out_O v)) k))))
	   :pattern ((v_has_field v k)))))
(assert (forall ((v Value) (k String))
	(! (= (v_dot v k) (ite (and ((_ is O) v) ((_ is SomeValue) (select (alphas (out_O v)) k)))
	                       (of_SomeValue (select (alphas (out_O v)) k)) (u_dot v k)))
	   :pattern ((v_dot v k)))))

; matches gives a boolean, true only for a string the regular expression matches (anchoring is
; built into the expression). Weakened: a match is never taken for granted (the generated regular
; expression need not accept all that the evaluator's java.util.regex pattern accepts).
(declare-fun u_matches ((RegEx String) Value) Bool)

(assert (forall ((r (RegEx String)) (v Value))
	(! (= (v_matches r v) (v_bool (and (=> (is_str v) (str.in_re (str_of v) r)) (u_matches r v))))
	   :pattern ((v_matches r v)))))


;==================================================================================
;	Operators (boxed booleans and integers, as the evaluator's)
;----------------------------------------------------------------------------------

(declare-fun O_Equiv (Value Value) Value)
(declare-fun O_Implies (Value Value) Value)
(declare-fun O_Sum (Value Value) Value)
(declare-fun O_Sub (Value Value) Value)
(declare-fun O_Mult (Value Value) Value)
(declare-fun O_EQ (Value Value) Value)
(declare-fun O_NE (Value Value) Value)
(declare-fun O_Not (Value) Value)
(declare-fun O_And (Value Value) Value)
(declare-fun O_Or (Value Value) Value)
(declare-fun O_GE (Value Value) Value)
(declare-fun O_GT (Value Value) Value)
(declare-fun O_LT (Value Value) Value)
(declare-fun O_LE (Value Value) Value)
(declare-fun O_++ (Value Value) Value)

; The results where the evaluator fails: u_bool2/u_value2 take the operator's number first.
(declare-fun u_bool1 (Value) Bool)
(declare-fun u_bool2 (Int Value Value) Bool)
(declare-fun u_value2 (Int Value Value) Value)

; Equality compares values, for objects and arrays by their entries. The boolean operators give
; booleans, and the connectives look at the right operand only when the left one does not decide,
; as in the evaluator.
(assert (forall ((a Value) (b Value)) (! (= (O_EQ a b) (v_bool (= a b))) :pattern ((O_EQ a b)))))
(assert (forall ((a Value) (b Value)) (! (= (O_NE a b) (v_bool (not (= a b)))) :pattern ((O_NE a b)))))
(assert (forall ((a Value) (b Value))
	(! (= (O_And a b) (ite (= a v_ff) v_ff (ite (and (= a v_tt) (is_bool b)) b (v_bool (u_bool2 0 a b)))))
	   :pattern ((O_And a b)))))
(assert (forall ((a Value) (b Value))
	(! (= (O_Or a b) (ite (= a v_tt) v_tt (ite (and (= a v_ff) (is_bool b)) b (v_bool (u_bool2 1 a b)))))
	   :pattern ((O_Or a b)))))
(assert (forall ((a Value) (b Value))
	(! (= (O_Implies a b) (ite (= a v_ff) v_tt (ite (and (= a v_tt) (is_bool b)) b (v_bool (u_bool2 2 a b)))))
	   :pattern ((O_Implies a b)))))
(assert (forall ((a Value) (b Value))
	(! (= (O_Equiv a b) (v_bool (ite (and (is_bool a) (is_bool b)) (= a b) (u_bool2 3 a b))))
	   :pattern ((O_Equiv a b)))))
(assert (forall ((a Value))
	(! (= (O_Not a) (v_bool (ite (is_bool a) (not (bool_of a)) (u_bool1 a))))
	   :pattern ((O_Not a)))))
(assert (forall ((a Value) (b Value))
	(! (= (O_Sum a b) (ite (and (is_int a) (is_int b)) (v_int (+ (int_of a) (int_of b))) (u_value2 0 a b)))
	   :pattern ((O_Sum a b)))))
(assert (forall ((a Value) (b Value))
	(! (= (O_Sub a b) (ite (and (is_int a) (is_int b)) (v_int (- (int_of a) (int_of b))) (u_value2 1 a b)))
	   :pattern ((O_Sub a b)))))
(assert (forall ((a Value) (b Value))
	(! (= (O_Mult a b) (ite (and (is_int a) (is_int b)) (v_int (* (int_of a) (int_of b))) (u_value2 2 a b)))
	   :pattern ((O_Mult a b)))))
(assert (forall ((a Value) (b Value))
	(! (= (O_GE a b) (ite (and (is_int a) (is_int b)) (v_bool (>= (int_of a) (int_of b))) (u_value2 3 a b)))
	   :pattern ((O_GE a b)))))
(assert (forall ((a Value) (b Value))
	(! (= (O_GT a b) (ite (and (is_int a) (is_int b)) (v_bool (> (int_of a) (int_of b))) (u_value2 4 a b)))
	   :pattern ((O_GT a b)))))
(assert (forall ((a Value) (b Value))
	(! (= (O_LT a b) (ite (and (is_int a) (is_int b)) (v_bool (< (int_of a) (int_of b))) (u_value2 5 a b)))
	   :pattern ((O_LT a b)))))
(assert (forall ((a Value) (b Value))
	(! (= (O_LE a b) (ite (and (is_int a) (is_int b)) (v_bool (<= (int_of a) (int_of b))) (u_value2 6 a b)))
	   :pattern ((O_LE a b)))))
(assert (forall ((a Value) (b Value))
	(! (= (O_++ a b) (ite (and (is_str a) (is_str b)) (v_str (str.++ (str_of a) (str_of b))) (u_value2 7 a b)))
	   :pattern ((O_++ a b)))))

;==================================================================================
;	Resources
;----------------------------------------------------------------------------------

; representationof(data, resource) and resourceidof(identifier, resource) depend on the
; resource repository, which the solver does not see: they are only known to be booleans.
(declare-fun r_representationof (Value Value) Value)
(declare-fun r_resourceidof (Value Value) Value)
(assert (forall ((x Value) (r Value))
	(! (= (r_representationof x r) (v_bool (u_bool2 4 x r))) :pattern ((r_representationof x r)))))
(assert (forall ((x Value) (r Value))
	(! (= (r_resourceidof x r) (v_bool (u_bool2 5 x r))) :pattern ((r_resourceidof x r)))))

;==================================================================================
;	URI templates: simple string expansion {key} of a dictionary object (RFC 6570)
;----------------------------------------------------------------------------------

; A boolean entry expands to its text, a natural number to its digits. Other entries (a missing
; one expands to nothing, strings are percent-encoded) are left to u_expand.
(declare-fun ut_expand_simple_string_expansion (Value String) String)
(declare-fun u_expand (Value String) String)
(assert (forall ((d Value) (k String))
	(! (= (ut_expand_simple_string_expansion d k)
	      (ite (and (v_has_field d k) (is_bool (v_dot d k))) (ite (bool_of (v_dot d k)) "true" "false")
	      (ite (and (v_has_field d k) (is_int (v_dot d k)) (<= 0 (int_of (v_dot d k)))) (str.from_int (int_of (v_dot d k)))
	           (u_expand d k))))
	   :pattern ((ut_expand_simple_string_expansion d k)))))

/*
 * The ways a lottery's draw is laid out; Lottery entries fall back to NonInt when they set none.
 */
package uk.co.solrinex.multiapp.data.model.enums

enum class DrawType {
    Standard,
    Headered,
    NonInt
}
